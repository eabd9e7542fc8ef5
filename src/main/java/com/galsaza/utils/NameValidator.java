package com.galsaza.utils;

/** Device and group names: only letters, digits and underscores are allowed. */
public class NameValidator {

    /** True when the name holds any character other than a letter, a digit or "_". */
    public static boolean hasInvalidChars(String name) {
        if (name == null) {
            return false;
        }
        for (int i = 0; i < name.length(); ) {
            int cp = name.codePointAt(i);
            if (!Character.isLetterOrDigit(cp) && cp != '_') {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}
