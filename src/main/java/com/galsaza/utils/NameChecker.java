package com.galsaza.utils;

/** NameValidator under the name the alias screen uses. */
public class NameChecker {

    public static boolean containsInvalidChars(String name) { return NameValidator.hasInvalidChars(name); }
}
