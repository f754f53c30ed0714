package com.mathworks.instutil;

/**
 * Compares dotted version numbers.
 */
public final class VersionUtils {

    private VersionUtils() {
    }

    /**
     * Compares the numbers part by part, numerically, so "10.0" is greater than "6.1". A missing part
     * counts as 0, and a part that is not a number counts by its leading digits.
     *
     * @return a negative number, zero or a positive number as {@code version} is less than, equal
     *         to or greater than {@code other}
     */
    public static int compareVersionNumbers(String version, String other) {
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++) {
            int difference = Long.compare(partValue(parts, i), partValue(otherParts, i));
            if (difference != 0) {
                return difference;
            }
        }
        return 0;
    }

    private static long partValue(String[] parts, int index) {
        String digits = index < parts.length ? parts[index].replaceFirst("^(\\d*).*$", "$1") : "";
        return digits.isEmpty() ? 0 : Long.parseLong(digits);
    }
}
