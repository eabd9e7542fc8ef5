package com.galsaza.action;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

/**
 * Whether the user has accepted the privacy policy (the Accept button of PrivacyPolicyActivity),
 * kept under the names the splash screen gives it (preferences "PRIVACY_STATUS", key
 * "uyesee_privacy_status").
 */
public class PrivacyPolicyStatus {
    private static final String PREF_NAME = "PRIVACY_STATUS";
    private static final String KEY = "uyesee_privacy_status";

    private static SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void savePrivacyPolicyStatus(boolean accepted) {
        prefs().edit().putBoolean(KEY, accepted).apply();
    }
}
