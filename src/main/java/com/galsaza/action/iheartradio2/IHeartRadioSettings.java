/*
 * Stores iHeartRadio login data, user info and the custom radio setting in Android
 * SharedPreferences. The singleton forwards each call to a private static helper. Data lives in
 * three files: login info, user info, and the local explicit value. The helper's static prefs
 * field is reassigned on each use, so it holds whichever file was opened last.
 */
package com.galsaza.action.iheartradio2;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zentalia.lpmdpkit.utils.PreferenceUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.IHeartRadioLoginInfo;
import com.galsaza.model.newiheartradio.IHeartRadioUserInfo;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

public class IHeartRadioSettings {
    private static IHeartRadioSettings instance;

    private IHeartRadioSettings() {
    }

    public static IHeartRadioSettings getInstance() {
        if (instance == null) {
            instance = new IHeartRadioSettings();
        }
        return instance;
    }

    public String getLocalExplicit() {
        return IHeartRadioPrefs.getLocalExplicit();
    }

    public IHeartRadioUserInfo getLoginInfo(String key) {
        return IHeartRadioPrefs.loadLoginInfo(key);
    }

    /**
     * Returns null when there is no current device or its UUID is null or empty. Otherwise it
     * loads the stored user info.
     */
    public NIHeartRadioGetUserInfoItem getCurrentUserInfo() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (deviceItem == null) {
            return null;
        }
        String deviceUuid = deviceItem.devInfoExt.getDeviceUUID();
        if ((deviceUuid != null) && (deviceUuid.length() != 0)) {
            return IHeartRadioPrefs.loadUserInfo(deviceUuid);
        }
        return null;
    }

    /** The user stored for the current device (see getCurrentUserInfo). */
    public NIHeartRadioGetUserInfoItem getUserInfo() {
        return getCurrentUserInfo();
    }

    public NIHeartRadioGetUserInfoItem getUserInfo(String deviceUuid) {
        return IHeartRadioPrefs.loadUserInfo(deviceUuid);
    }

    public void saveCustomRadio(String customRadio) {
        IHeartRadioPrefs.saveCustomRadio(customRadio);
    }

    public void saveLoginInfo(IHeartRadioUserInfo loginInfo) {
        // Saves with an empty key.
        saveLoginData(loginInfo, "");
    }

    public void saveLoginData(IHeartRadioUserInfo loginInfo, String key) {
        IHeartRadioPrefs.saveLoginInfo(loginInfo, key);
    }

    public void saveUserInfo(NIHeartRadioGetUserInfoItem userInfo, String deviceUuid) {
        IHeartRadioPrefs.saveUserInfo(userInfo, deviceUuid);
    }

    private static class IHeartRadioPrefs {
        static SharedPreferences prefs;

        public static String getLocalExplicit() {
            // Reads from a separate preference file, so clearing the user info in saveUserInfo
            // leaves this value in place. Mode 0 is MODE_PRIVATE.
            return PreferenceUtils.getString(WAApplication.instance.getSharedPreferences("iheartradio_local_explicit", 0), "local_explicit");
        }

        /**
         * Only country code, user name and password are read, and each absent key yields "". Other
         * fields keep the values the new object starts with.
         */
        public static IHeartRadioUserInfo loadLoginInfo(String key) {
            IHeartRadioLoginInfo loginInfo = new IHeartRadioLoginInfo();
            prefs = WAApplication.instance.getSharedPreferences("iheartradio_login_info", 0);
            loginInfo.countryCode = prefs.getString("COUNTRYCODE", "");
            loginInfo.userName = prefs.getString("LOC_USERNAME", "");
            loginInfo.userPassword = prefs.getString("LOC_USERPWD", "");
            return loginInfo;
        }

        /**
         * Each absent key yields "", so an empty store gives an item with six empty strings, not
         * null.
         */
        public static NIHeartRadioGetUserInfoItem loadUserInfo(String deviceUuid) {
            prefs = WAApplication.instance.getSharedPreferences("iheartradio_user_info", 0);
            NIHeartRadioGetUserInfoItem userInfo = new NIHeartRadioGetUserInfoItem();
            String name = prefs.getString("USER_NAME", "");
            String password = prefs.getString("USER_PASSWORD", "");
            String profileId = prefs.getString("PROFILE_ID", "");
            String sessionId = prefs.getString("SESSION_ID", "");
            String customRadio = prefs.getString("Radio_Custom", "");
            String countryCode = prefs.getString("countryCode", "");
            userInfo.sessionId = sessionId;
            userInfo.profileId = profileId;
            userInfo.name = name;
            userInfo.user_password = password;
            userInfo.customRadio = customRadio;
            userInfo.countryCode = countryCode;
            return userInfo;
        }

        /**
         * Null or empty input is ignored. Otherwise the stored user info is reloaded with only
         * customRadio replaced and written back. The value is then also recorded as local
         * explicit, which parseUserInfo prefers from then on.
         */
        public static void saveCustomRadio(String customRadio) {
            if (TextUtils.isEmpty(customRadio)) {
                return;
            }
            NIHeartRadioGetUserInfoItem userInfo = loadUserInfo("");
            userInfo.customRadio = customRadio;
            saveUserInfo(userInfo, "");
            PreferenceUtils.putString(WAApplication.instance.getSharedPreferences("iheartradio_local_explicit", 0), "local_explicit", customRadio);
        }

        public static void saveLoginInfo(IHeartRadioUserInfo loginInfo, String key) {
            prefs = WAApplication.instance.getSharedPreferences("iheartradio_login_info", 0);
            SharedPreferences.Editor editor = prefs.edit();
            // The argument must be an IHeartRadioLoginInfo, or this cast throws
            // ClassCastException.
            IHeartRadioLoginInfo info = (IHeartRadioLoginInfo) loginInfo;
            editor.putString("COUNTRYCODE", info.countryCode);
            editor.putString("LOC_USERNAME", info.userName);
            editor.putString("LOC_USERPWD", info.userPassword);
            editor.commit();
        }

        public static void saveUserInfo(NIHeartRadioGetUserInfoItem userInfo, String deviceUuid) {
            prefs = WAApplication.instance.getSharedPreferences("iheartradio_user_info", 0);
            SharedPreferences.Editor editor = prefs.edit();
            // Clearing first makes each save replace the whole file, so a null userInfo leaves it
            // empty.
            editor.clear();
            if (userInfo != null) {
                editor.putString("USER_NAME", userInfo.name);
                editor.putString("USER_PASSWORD", userInfo.user_password);
                editor.putString("PROFILE_ID", userInfo.profileId);
                editor.putString("SESSION_ID", userInfo.sessionId);
                editor.putString("Radio_Custom", userInfo.customRadio);
                editor.putString("countryCode", userInfo.countryCode);
            }
            // commit writes synchronously, so a load right after sees the new values.
            editor.commit();
        }
    }
}
