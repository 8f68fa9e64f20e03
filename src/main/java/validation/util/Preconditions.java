/*
 * Provides static argument checks that throw NullPointerException or IllegalArgumentException,
 * with the message when one is given. checkNotNull returns the reference it checked, so a call can
 * sit inside an assignment.
 */
package validation.util;

/**
 * Argument checks; the message comes first.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(String message, T reference) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }

    public static void checkArgument(String message, boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException(message);
        }
    }
}
