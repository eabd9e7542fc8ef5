package com.galsaza.action.rhapsody;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.lib.app.AppContext;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;

/**
 * The Napster (Rhapsody, ALDI life) user each speaker is signed in with, kept per device uuid and
 * source name; the uuid "" holds the account the phone itself is signed in with. Also keeps the
 * last name and password typed on the login page.
 */
public class RhapsodyUserInfoManager {
    private static final RhapsodyUserInfoManager INSTANCE = new RhapsodyUserInfoManager();
    private static final String USER_INFO_PREFS = "rhapsody_user_info";
    private static final String LOGIN_INFO_PREFS = "RHAPSODY_USER_LOGIN_INFO";

    protected RhapsodyUserInfoManager() {
    }

    public static RhapsodyUserInfoManager getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences userPrefs() {
        return WAApplication.instance.getSharedPreferences(USER_INFO_PREFS, 0);
    }

    private static String key(String uuid, String source, String field) {
        return (uuid == null ? "" : uuid) + "_" + (source == null ? "" : source) + "_" + field;
    }

    /**
     * The stored user of the device and source. Missing keys read as "", so this always returns
     * an item; the password is stored encrypted and decrypted here.
     */
    public RhapsodyGetUserInfoItem getUserInfo(String uuid, String source) {
        SharedPreferences prefs = userPrefs();
        RhapsodyGetUserInfoItem item = new RhapsodyGetUserInfoItem();
        item.msg = prefs.getString(key(uuid, source, "msg"), "");
        item.username = prefs.getString(key(uuid, source, "username"), "");
        item.passwd = CryptoUtils.decrypt(AppContext.key, prefs.getString(key(uuid, source, "passwd"), ""));
        item.catalog = prefs.getString(key(uuid, source, "catalog"), "");
        item.access_token = prefs.getString(key(uuid, source, "access_token"), "");
        item.refresh_token = prefs.getString(key(uuid, source, "refresh_token"), "");
        item.expires_in = prefs.getString(key(uuid, source, "expires_in"), "");
        item.guid = prefs.getString(key(uuid, source, "guid"), "");
        item.isSuspended = prefs.getBoolean(key(uuid, source, "isSuspended"), false);
        item.state = prefs.getString(key(uuid, source, "state"), "");
        return item;
    }

    /**
     * The user of the current device for the source; when that device has none stored, the
     * account the phone is signed in with.
     */
    public RhapsodyGetUserInfoItem getUserInfo(String source) {
        DeviceItem device = WAApplication.instance.currentDevice;
        if (device != null && !TextUtils.isEmpty(device.uuid)) {
            RhapsodyGetUserInfoItem item = getUserInfo(device.uuid, source);
            if (!TextUtils.isEmpty(item.username)) {
                return item;
            }
        }
        return getUserInfo("", source);
    }

    public RhapsodyGetUserInfoItem getUserInfoBySource(String source) {
        return getUserInfo(source);
    }

    public RhapsodyGetUserInfoItem getUserInfoByUuid(String uuid, String source) {
        return getUserInfo(uuid, source);
    }

    public RhapsodyGetUserInfoItem getDeviceUserInfo(String uuid, String source) {
        return getUserInfo(uuid, source);
    }

    public RhapsodyGetUserInfoItem getAccount(String uuid, String source) {
        return getUserInfo(uuid, source);
    }

    public RhapsodyGetUserInfoItem getAccountInfo(String uuid, String source) {
        return getUserInfo(uuid, source);
    }

    /**
     * Replaces the stored user of the device and source; a null item erases it.
     */
    public void saveUserInfo(RhapsodyGetUserInfoItem item, String uuid, String source) {
        SharedPreferences.Editor editor = userPrefs().edit();
        String[] fields = {"msg", "username", "passwd", "catalog", "access_token", "refresh_token",
                "expires_in", "guid", "isSuspended", "state"};
        for (String field : fields) {
            editor.remove(key(uuid, source, field));
        }
        if (item != null) {
            editor.putString(key(uuid, source, "msg"), item.msg);
            editor.putString(key(uuid, source, "username"), item.username);
            editor.putString(key(uuid, source, "passwd"), CryptoUtils.encrypt(AppContext.key, item.passwd));
            editor.putString(key(uuid, source, "catalog"), item.catalog);
            editor.putString(key(uuid, source, "access_token"), item.access_token);
            editor.putString(key(uuid, source, "refresh_token"), item.refresh_token);
            editor.putString(key(uuid, source, "expires_in"), item.expires_in);
            editor.putString(key(uuid, source, "guid"), item.guid);
            editor.putBoolean(key(uuid, source, "isSuspended"), item.isSuspended);
            editor.putString(key(uuid, source, "state"), item.state);
        }
        // commit writes synchronously, so the next read sees the new values.
        editor.commit();
    }

    /** Erases the stored user of the device and source (after a logout). */
    public void clearUser(RhapsodyGetUserInfoItem item, String uuid, String source) {
        saveUserInfo(null, uuid, source);
    }

    /** Keeps the name and password typed on the login page for this device. */
    public void saveLoginInfo(String username, String password, String uuid) {
        SharedPreferences.Editor editor = WAApplication.instance.getSharedPreferences(LOGIN_INFO_PREFS, 0).edit();
        editor.putString(key(uuid, "", "username"), username);
        editor.putString(key(uuid, "", "passwd"), CryptoUtils.encrypt(AppContext.key, password));
        editor.commit();
    }

    /**
     * The name and password last typed for the device; when none were typed, the stored user of
     * the device and source. Never null.
     */
    public RhapsodyGetUserInfoItem getLoginInfo(String uuid, String source) {
        SharedPreferences prefs = WAApplication.instance.getSharedPreferences(LOGIN_INFO_PREFS, 0);
        String username = prefs.getString(key(uuid, "", "username"), "");
        if (TextUtils.isEmpty(username)) {
            return getUserInfo(uuid, source);
        }
        RhapsodyGetUserInfoItem item = new RhapsodyGetUserInfoItem();
        item.username = username;
        item.passwd = CryptoUtils.decrypt(AppContext.key, prefs.getString(key(uuid, "", "passwd"), ""));
        return item;
    }

    /** The login info of the current device for the source. */
    public RhapsodyGetUserInfoItem getLoginInfo(String source) {
        DeviceItem device = WAApplication.instance.currentDevice;
        return getLoginInfo(device == null ? "" : device.uuid, source);
    }
}
