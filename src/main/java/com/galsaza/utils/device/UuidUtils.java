package com.galsaza.utils.device;

import android.text.TextUtils;

/**
 * Compares device uuids the way the device list keys them: with or without the "uuid:" prefix,
 * trimmed and ignoring case.
 */
public class UuidUtils {

    private static final UuidUtils instance = new UuidUtils();

    public static UuidUtils getInstance() {
        return instance;
    }

    public boolean isSameDevice(String uuid1, String uuid2) {
        if (TextUtils.isEmpty(uuid1) || TextUtils.isEmpty(uuid2))
            return false;
        return normalize(uuid1).equals(normalize(uuid2));
    }

    private static String normalize(String uuid) {
        String k = uuid.trim();
        if (k.regionMatches(true, 0, "uuid:", 0, 5)) {
            k = k.substring(5);
        }
        return k.toLowerCase();
    }
}
