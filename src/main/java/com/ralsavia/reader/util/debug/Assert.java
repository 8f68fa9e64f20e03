package com.ralsavia.reader.util.debug;

/**
 * Checks of what the code takes for granted.
 */
public final class Assert {

    private Assert() {
    }

    /**
     * A plain method call, so unlike the assert keyword it always runs and throws when the
     * condition is false.
     */
    public static void isTrue(boolean condition) {
        if (!condition) {
            throw new IllegalStateException("Assertion failed");
        }
    }
}
