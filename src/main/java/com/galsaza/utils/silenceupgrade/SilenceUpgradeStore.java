package com.galsaza.utils.silenceupgrade;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

/**
 * The last silent-upgrade window ("start-end") of each speaker, by uuid, kept when the user turns
 * the automatic upgrade off so that turning it on again reapplies it.
 */
public final class SilenceUpgradeStore {
    private static final SilenceUpgradeStore INSTANCE = new SilenceUpgradeStore();

    private SilenceUpgradeStore() {
    }

    public static SilenceUpgradeStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences("silence_upgrade_time", Context.MODE_PRIVATE);
    }

    public void save(String time, String uuid) {
        if (uuid == null) {
            return;
        }
        prefs().edit().putString(uuid, time).apply();
    }

    /** The saved window, or "" when none is saved. */
    public String read(String uuid) {
        if (uuid == null) {
            return "";
        }
        return prefs().getString(uuid, "");
    }
}
