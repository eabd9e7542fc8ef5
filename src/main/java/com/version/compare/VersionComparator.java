/*
 * Turns a version string into a list of numbers once, at construction, and compares those lists.
 * parse splits on dots, dashes and underscores, keeps the leading digits of each part and drops
 * trailing zeros. compareTo walks both lists and reads a missing part as 0. The String overloads
 * wrap their argument in a new instance, so every check goes through compareTo. equals and
 * hashCode agree because equal versions parse to the same list.
 */
package com.version.compare;

import java.util.ArrayList;
import java.util.List;

/**
 * A dotted version ("4.2.8020", "1.1") compared part by part as numbers, so "1.10" is higher than
 * "1.9" and "2.0" equals "2". Letters after the digits of a part are ignored; a null or empty
 * version is 0. A leading "v" is skipped.
 */
public class VersionComparator implements Comparable<VersionComparator> {

    private final String version;
    /**
     * Holds the parsed numbers without trailing zeros; "1.2.0" is stored as [1, 2].
     */
    private final List<Long> parts;

    public VersionComparator(String version) {
        this.version = version == null ? "" : version.trim();
        this.parts = parse(this.version);
    }

    private static List<Long> parse(String v) {
        List<Long> list = new ArrayList<>();
        String s = v.startsWith("v") || v.startsWith("V") ? v.substring(1) : v;
        if (s.isEmpty()) {
            return list;
        }
        // A part with no leading digit counts as 0, so "1.2-beta" parses to [1, 2, 0], then to [1,
        // 2], and equals "1.2".
        for (String part : s.split("[.\\-_]")) {
            int end = 0;
            while (end < part.length() && Character.isDigit(part.charAt(end))) {
                end++;
            }
            long value = 0;
            if (end > 0) {
                try {
                    // Only the first 18 digits of a part are read, so the number always fits in a
                    // long.
                    value = Long.parseLong(part.substring(0, Math.min(end, 18)));
                } catch (NumberFormatException ignored) {
                }
            }
            list.add(value);
        }
        // Trailing zeros do not count: "2.0" equals "2".
        while (!list.isEmpty() && list.get(list.size() - 1) == 0) {
            list.remove(list.size() - 1);
        }
        return list;
    }

    @Override
    public int compareTo(VersionComparator other) {
        int n = Math.max(parts.size(), other.parts.size());
        for (int i = 0; i < n; i++) {
            long a = i < parts.size() ? parts.get(i) : 0;
            long b = i < other.parts.size() ? other.parts.get(i) : 0;
            if (a != b) {
                // Example: "1.10" against "1.9" stops at index 1, where 10 is more than 9, and
                // returns 1.
                return a < b ? -1 : 1;
            }
        }
        return 0;
    }

    public boolean isGreaterThan(VersionComparator other) {
        return compareTo(other) > 0;
    }

    public boolean isGreaterThan(String other) {
        return isGreaterThan(new VersionComparator(other));
    }

    public boolean isHigherThan(String other) {
        return isGreaterThan(other);
    }

    public boolean isNewerThan(String other) {
        return isGreaterThan(other);
    }

    public boolean isAtLeast(VersionComparator other) {
        return compareTo(other) >= 0;
    }

    public boolean isAtLeast(String other) {
        return isAtLeast(new VersionComparator(other));
    }

    public boolean isEqualTo(String other) {
        return compareTo(new VersionComparator(other)) == 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VersionComparator && compareTo((VersionComparator) o) == 0;
    }

    @Override
    public int hashCode() {
        return parts.hashCode();
    }

    @Override
    public String toString() {
        return version;
    }
}
