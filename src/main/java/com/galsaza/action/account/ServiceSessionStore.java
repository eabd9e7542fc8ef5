package com.galsaza.action.account;

import android.content.Context;
import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;
import com.zentalia.lpmdpkit.utils.JsonUtils;

/**
 * Keeps the signed-in user of a music service on the phone: one preferences file per service,
 * holding the user info as JSON and the uuid of the speaker it was read from. The service
 * sessions (TuneIn, Sound Machine, Calm Radio, Prime, Spotify) read and clear it through here.
 */
public final class ServiceSessionStore {
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_DEVICE_UUID = "device_uuid";

    private final String name;

    public ServiceSessionStore(String name) {
        this.name = name;
    }

    private SharedPreferences prefs() {
        WAApplication app = WAApplication.instance;
        if (app == null) return null;
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Stores the user info as JSON, with the uuid of the speaker it belongs to (may be null). */
    public void save(Object userInfo, String uuid) {
        SharedPreferences prefs = prefs();
        if (prefs == null) return;
        SharedPreferences.Editor editor = prefs.edit();
        if (userInfo == null) {
            editor.remove(KEY_USER_INFO);
        } else {
            editor.putString(KEY_USER_INFO, JsonUtils.toJson(userInfo));
        }
        if (uuid != null) editor.putString(KEY_DEVICE_UUID, uuid);
        editor.apply();
    }

    /** The stored user info, or null when none is stored or it no longer parses. */
    public <T> T read(Class<T> type) {
        SharedPreferences prefs = prefs();
        if (prefs == null) return null;
        String json = prefs.getString(KEY_USER_INFO, null);
        if (json == null || json.isEmpty()) return null;
        try {
            return JsonUtils.fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Forgets the user: the next read gives null. */
    public void clear() {
        SharedPreferences prefs = prefs();
        if (prefs == null) return;
        prefs.edit().clear().apply();
    }
}
