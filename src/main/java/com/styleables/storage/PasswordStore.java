package com.styleables.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The Wi-Fi passwords the user typed during setup, by SSID, kept in the app's private preferences
 * so that the next setup on the same network is prefilled. Quotes around an SSID (as Android
 * reports them) are ignored.
 */
public class PasswordStore {

    private static final String PREFS = "wifi_password_store";

    private final SharedPreferences prefs;

    public PasswordStore(Context context) {
        prefs = context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String key(String ssid) {
        if (ssid == null) {
            return "";
        }
        String s = ssid.trim();
        if (s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"")) {
            s = s.substring(1, s.length() - 1);
        }
        return s;
    }

    /** The saved password of ssid, or "" when none is saved. */
    public String getPassword(String ssid) {
        String k = key(ssid);
        if (TextUtils.isEmpty(k)) {
            return "";
        }
        return prefs.getString(k, "");
    }

    public String load(String ssid) {
        return getPassword(ssid);
    }

    /** Saves the password of ssid; an empty password forgets it. */
    public void savePassword(String ssid, String password) {
        String k = key(ssid);
        if (TextUtils.isEmpty(k)) {
            return;
        }
        if (TextUtils.isEmpty(password)) {
            prefs.edit().remove(k).apply();
        } else {
            prefs.edit().putString(k, password).apply();
        }
    }

    public void save(String ssid, String password) {
        savePassword(ssid, password);
    }
}
