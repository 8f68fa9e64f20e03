package com.ralsavia.paperlitcore.util;

/**
 * Null-safe string checks.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean equals(CharSequence a, CharSequence b) {
        // Compares contents, so a String and a StringBuilder with the same characters are equal.
        // Two nulls are equal; null and non-null are not.
        return a == null ? b == null : b != null && a.toString().contentEquals(b);
    }

    public static boolean isEqual(String a, String b) {
        return equals(a, b);
    }

    public static boolean areEqual(String a, String b) {
        return equals(a, b);
    }

    /**
     * Splits around each occurrence of the separator, taken literally; null for a null text.
     */
    public static String[] split(String text, String separator) {
        // Pattern.quote keeps "." or "|" literal. String.split drops trailing empty strings, so
        // split("a.b.", ".") gives ["a", "b"].
        return text == null ? null : text.split(java.util.regex.Pattern.quote(separator));
    }
}
