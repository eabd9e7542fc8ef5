package com.galsaza.action.tidal;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalLoginBaseItem;
import com.google.gson.Gson;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Tidal account signed in on each speaker, by the speaker's uuid: the user info the speaker
 * reported (kept across runs), and the login of this run (to fill the login page again).
 * Lookups never give null: a speaker without a user gives an empty TiDalGetUserInfoItem.
 */
public final class TidalUserManager {

    private static final String PREFS = "tidal_user_info";
    private static final TidalUserManager INSTANCE = new TidalUserManager();

    private final Map<String, TiDalGetUserInfoItem> users = new ConcurrentHashMap<>();
    private final Map<String, TiDalLoginBaseItem> logins = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    private TidalUserManager() {
    }

    public static TidalUserManager getInstance() {
        return INSTANCE;
    }

    private static String key(String uuid) {
        return uuid == null ? "" : uuid;
    }

    private SharedPreferences prefs() {
        WAApplication app = WAApplication.instance;
        return app == null ? null : app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void saveUserInfo(String uuid, TiDalGetUserInfoItem info) {
        String key = key(uuid);
        SharedPreferences prefs = prefs();
        if (info == null) {
            users.remove(key);
            if (prefs != null) prefs.edit().remove(key).apply();
            return;
        }
        users.put(key, info);
        if (prefs != null) prefs.edit().putString(key, gson.toJson(info)).apply();
    }

    /** The user signed in on the speaker with this uuid (empty when none). */
    public TiDalGetUserInfoItem getUserInfo(String uuid) {
        String key = key(uuid);
        TiDalGetUserInfoItem info = users.get(key);
        if (info == null) {
            SharedPreferences prefs = prefs();
            String json = prefs == null ? null : prefs.getString(key, null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    info = gson.fromJson(json, TiDalGetUserInfoItem.class);
                } catch (RuntimeException ignored) {
                    info = null;
                }
            }
            if (info != null) {
                users.put(key, info);
            }
        }
        return info != null ? info : new TiDalGetUserInfoItem();
    }

    /** The user of the speaker now chosen (WAApplication.currentDevice). */
    public TiDalGetUserInfoItem getUserInfo() {
        WAApplication app = WAApplication.instance;
        DeviceItem device = app == null ? null : app.currentDevice;
        return getUserInfo(device == null ? "" : device.uuid);
    }

    public TiDalGetUserInfoItem getCurrentUserInfo() {
        return getUserInfo();
    }

    public TiDalGetUserInfoItem getCurrentUser() {
        return getUserInfo();
    }

    /** The login entered for the speaker in this run, or null. */
    public TiDalLoginBaseItem getLoginItem(String uuid) {
        return logins.get(key(uuid));
    }

    public void saveLoginItem(String uuid, TiDalLoginBaseItem item) {
        if (item == null) {
            logins.remove(key(uuid));
        } else {
            logins.put(key(uuid), item);
        }
    }
}
