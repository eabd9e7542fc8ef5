package com.galsaza.utils;

/**
 * A speaker's Wi-Fi (WPA2-PSK) password: 8 to 63 printable ASCII characters, or exactly 64 hex
 * digits.
 */
public class PasswordValidator {

    public static boolean isValid(String password) {
        if (password == null) {
            return false;
        }
        int n = password.length();
        if (n == 64) {
            return password.matches("[0-9a-fA-F]{64}");
        }
        if (n < 8 || n > 63) {
            return false;
        }
        for (int i = 0; i < n; i++) {
            char c = password.charAt(i);
            if (c < 0x20 || c > 0x7e) {
                return false;
            }
        }
        return true;
    }
}
