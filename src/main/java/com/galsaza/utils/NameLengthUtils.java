package com.galsaza.utils;

import java.nio.charset.StandardCharsets;

/**
 * The length limit of names the user types (as the device and playlist names use it): at most 32
 * bytes in UTF-8, so 32 ASCII letters pass and 11 three-byte characters do not.
 */
public final class NameLengthUtils {

    public static final int MAX_BYTES = 32;

    private NameLengthUtils() {
    }

    /** null counts as valid (nothing typed). */
    public static boolean isValidLength(String name) {
        return name == null || name.getBytes(StandardCharsets.UTF_8).length <= MAX_BYTES;
    }
}
