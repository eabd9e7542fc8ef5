package com.zentalia.wiimu.common.utils;

import android.util.Patterns;

/**
 * Checks of text the user typed.
 */
public final class TextValidator {

    private TextValidator() {
    }

    /** Null, empty or only white space. */
    public static boolean isBlank(String text) {
        return text == null || text.trim().isEmpty();
    }

    public static boolean isEmail(String text) {
        return text != null && Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
    }
}
