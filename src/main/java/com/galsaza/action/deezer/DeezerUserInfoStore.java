/*
 * Keeps Deezer credentials in Android shared preferences. The user item goes in one private file
 * per device, named with that device's uuid, and a saved login name and password go in one common
 * file. The store finds the current device through WAApplication and hands reading and writing to
 * the nested prefs helper, which encrypts passwords with AppContext.key on write and decrypts them
 * on read. Calls for the current device return null or do nothing when there is no device or its
 * uuid is empty.
 */
package com.galsaza.action.deezer;

import android.content.SharedPreferences;

import com.lib.app.AppContext;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.deezer.DeezerUserInfoItem;

/**
 * Deezer UserInfo Store - singleton for user credentials
 */
public class DeezerUserInfoStore {
    private static final DeezerUserInfoStore INSTANCE = new DeezerUserInfoStore();

    private DeezerUserInfoStore() {}

    public static DeezerUserInfoStore getInstance() {
        return INSTANCE;
    }

    /**
     * Returns null when there is no current device or its uuid is null or empty. Otherwise it
     * returns the item from readUserInfo, which is not null even for a device with nothing saved.
     */
    public DeezerUserInfoItem getCurrentUserInfo() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) return null;
        String deviceUUID = deviceItem.devInfoExt.getDeviceUUID();
        if (deviceUUID == null || deviceUUID.length() == 0) return null;
        return getUserInfo(deviceUUID);
    }

    /** The user stored for the current device (see getCurrentUserInfo). */
    public DeezerUserInfoItem getUserInfo() {
        return getCurrentUserInfo();
    }

    public DeezerUserInfoItem getUserInfo(String uuid) {
        return DeezerUserInfoPrefs.readUserInfo(uuid);
    }

    public DeezerUserInfoItem getLoginInfo() {
        return DeezerUserInfoPrefs.readLoginInfo();
    }

    /**
     * Does nothing without a current device or uuid. A null item clears that device's file.
     */
    public void saveUserInfo(DeezerUserInfoItem deezerUserInfoItem) {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) return;
        String deviceUUID = deviceItem.devInfoExt.getDeviceUUID();
        if (deviceUUID == null || deviceUUID.length() == 0) return;
        saveUserInfoForDevice(deezerUserInfoItem, deviceUUID);
    }

    public void saveUserInfoForDevice(DeezerUserInfoItem deezerUserInfoItem, String str) {
        DeezerUserInfoPrefs.writeUserInfo(deezerUserInfoItem, str);
    }

    public void saveLoginInfo(String str, String str2) {
        DeezerUserInfoPrefs.writeLoginInfo(str, str2);
    }

    /**
     * Inner class: Shared preferences helper
     */
    private static class DeezerUserInfoPrefs {
        /**
         * Refers to whichever file the last read or write opened. Every method reassigns it before
         * use, so no method relies on its earlier value.
         */
        private static SharedPreferences prefs;

        /**
         * Each device's user lives in its own preferences file, named with its uuid. Missing keys
         * read as "", so this always returns an item. The password is stored
         * encrypted with AppContext.key and decrypted here.
         */
        public static DeezerUserInfoItem readUserInfo(String uuid) {
            // Mode 0 is MODE_PRIVATE.
            prefs = WAApplication.instance.getSharedPreferences("deezer_user_info_" + uuid, 0);
            DeezerUserInfoItem item = new DeezerUserInfoItem();
            item.user_name = prefs.getString("user_name", "");
            item.user_password = CryptoUtils.decrypt(AppContext.key, prefs.getString("user_password", ""));
            item.access_token = prefs.getString("access_token", "");
            item.time = prefs.getString("time", "");
            item.fw_cur_time = prefs.getString("fw_cur_time", "");
            item.offset_time = prefs.getString("offset_time", "");
            item.list_url = prefs.getString("list_url", "");
            item.deezer_secret = prefs.getString("deezer_secret", "");
            return item;
        }

        public static DeezerUserInfoItem readLoginInfo() {
            prefs = WAApplication.instance.getSharedPreferences("DEEZER_USER_LOGIN_INFO", 0);
            String userName = prefs.getString("user_name", "");
            String encryptedPass = prefs.getString("user_password", "");
            // A blank name or password means there is no saved login, so null is returned. The
            // blank check runs on the encrypted text, before decrypting.
            if (StringUtils2.isBlank(userName) || StringUtils2.isBlank(encryptedPass)) return null;
            DeezerUserInfoItem item = new DeezerUserInfoItem();
            item.user_name = userName;
            item.user_password = CryptoUtils.decrypt(AppContext.key, encryptedPass);
            return item;
        }

        public static void writeUserInfo(DeezerUserInfoItem item, String uuid) {
            prefs = WAApplication.instance.getSharedPreferences("deezer_user_info_" + uuid, 0);
            SharedPreferences.Editor editor = prefs.edit();
            // Clears every key before writing, so fields from the previous user never survive.
            // With a null item, everything stored for this device is erased.
            editor.clear();
            if (item != null) {
                editor.putString("user_name", item.user_name);
                editor.putString("user_password", CryptoUtils.encrypt(AppContext.key, item.user_password));
                editor.putString("access_token", item.access_token);
                editor.putString("time", item.time);
                editor.putString("fw_cur_time", item.fw_cur_time);
                editor.putString("offset_time", item.offset_time);
                editor.putString("list_url", item.list_url);
                editor.putString("deezer_secret", item.deezer_secret);
            }
            // commit writes synchronously, and its boolean result is not checked.
            editor.commit();
        }

        /**
         * Unlike writeUserInfo, this does not clear the file, but it replaces both keys each time.
         */
        public static void writeLoginInfo(String userName, String loginPass) {
            prefs = WAApplication.instance.getSharedPreferences("DEEZER_USER_LOGIN_INFO", 0);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("user_name", userName);
            editor.putString("user_password", CryptoUtils.encrypt(AppContext.key, loginPass));
            editor.commit();
        }
    }
}
