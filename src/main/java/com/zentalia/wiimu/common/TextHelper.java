/*
 * A null-tolerant text test; text made only of whitespace still counts as not empty.
 */
package com.zentalia.wiimu.common;

/**
 * Text checks.
 */
public final class TextHelper {

    private TextHelper() {
    }

    public static boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }
}
