package com.bridetra.gamesearch.tools;

public class NumberUtils {
    public static boolean isEmpty(String value) {
        // Only null and zero length count; a string of spaces is not empty.
        return value == null || value.length() == 0;
    }

    /** The count in value, or 0 when it is not a number. */
    public static int parseCount(String value) {
        try {
            // Spaces around the digits are trimmed, so " 12 " gives 12; null also ends up as 0.
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
