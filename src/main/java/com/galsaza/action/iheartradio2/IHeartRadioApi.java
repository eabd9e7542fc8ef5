/*
 * Talks to a speaker over its DLNA service to read, log in and log out an iHeartRadio account, and
 * turns the JSON "Result" string of each reply into model objects for callbacks. Each of the three
 * request methods first checks the device and looks up its DLNA service by uuid, failing the
 * callback at once if either is missing. Otherwise it sends the command and parses the reply
 * inside the service callback. parseUserInfo also reads and writes the custom radio setting
 * through IHeartRadioSettings. The class holds no state beyond its lazily created instance.
 */
package com.galsaza.action.iheartradio2;

import android.text.TextUtils;

import com.galsaza.action.log.AppLogger;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.IHeartRadioLoginInfo;
import com.galsaza.model.newiheartradio.IHeartRadioUserInfo;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceCallback;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IHeartRadioApi {
    private static IHeartRadioApi instance;

    private IHeartRadioApi() {
    }

    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static IHeartRadioApi getInstance() {
        if (instance == null) {
            instance = new IHeartRadioApi();
        }
        return instance;
    }

    /**
     * Every absent key becomes "" except msg, which becomes "Auto_Define". Text that is not valid
     * JSON makes the method return null rather than throw. For a "not login" or "action timeout"
     * reply, only msg is filled in.
     */
    public static NIHeartRadioGetUserInfoItem parseUserInfo(String json) {
        NIHeartRadioGetUserInfoItem userInfo = new NIHeartRadioGetUserInfoItem();
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("msg")) {
                userInfo.msg = object.getString("msg");
            } else {
                // The default is neither stop message, so a reply without msg is still parsed as a
                // full account.
                userInfo.msg = "Auto_Define";
            }
            // No account data follows when the device is not logged in or timed out
            if ((userInfo.msg != null) && (userInfo.msg.equals("not login") || userInfo.msg.equals("action timeout"))) {
                return userInfo;
            }
            if (object.has("name")) {
                userInfo.name = object.getString("name");
            } else {
                userInfo.name = "";
            }
            if (object.has("user_password")) {
                userInfo.user_password = object.getString("user_password");
            } else {
                userInfo.user_password = "";
            }
            if (object.has("sessionId")) {
                try {
                    // The stored id is URL-decoded, so "abc%3D" becomes "abc=". If decoding
                    // throws, sessionId keeps the value the new item started with.
                    userInfo.sessionId = URLDecoder.decode(object.getString("sessionId"), "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                userInfo.sessionId = "";
            }
            if (object.has("profileId")) {
                userInfo.profileId = object.getString("profileId");
            } else {
                userInfo.profileId = "";
            }
            // "custom.radio" is tried first, and "customRadio" is read only when that key is
            // absent or empty.
            if (object.has("custom.radio")) {
                userInfo.customRadio = object.getString("custom.radio");
            } else {
                userInfo.customRadio = "";
            }
            if (TextUtils.isEmpty(userInfo.customRadio)) {
                if (object.has("customRadio")) {
                    userInfo.customRadio = object.getString("customRadio");
                } else {
                    userInfo.customRadio = "";
                }
            }
            // A locally stored setting wins over the device's; otherwise the device's is stored
            String localExplicit = IHeartRadioSettings.getInstance().getLocalExplicit();
            if (!TextUtils.isEmpty(localExplicit)) {
                userInfo.customRadio = localExplicit;
            } else {
                // saveCustomRadio ignores an empty value. A non-empty one is also written as the
                // local explicit value, so every later parse takes the stored value over the
                // device's.
                IHeartRadioSettings.getInstance().saveCustomRadio(userInfo.customRadio);
            }
            if (object.has("countryCode")) {
                userInfo.countryCode = object.getString("countryCode");
            } else {
                userInfo.countryCode = "";
            }
            return userInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds an IHeartRadioLoginInfo and returns it as the base type. Each absent key becomes "",
     * and invalid JSON gives null.
     */
    private IHeartRadioUserInfo parseLoginResult(String json) {
        IHeartRadioLoginInfo loginInfo = new IHeartRadioLoginInfo();
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("userId")) {
                loginInfo.userId = object.getString("userId");
            } else {
                loginInfo.userId = "";
            }
            if (object.has("sessionId")) {
                loginInfo.sessionId = object.getString("sessionId");
            } else {
                loginInfo.sessionId = "";
            }
            if (object.has("countryCode")) {
                loginInfo.countryCode = object.getString("countryCode");
            } else {
                loginInfo.countryCode = "";
            }
            if (object.has("status")) {
                loginInfo.status = object.getString("status");
            } else {
                loginInfo.status = "";
            }
            if (object.has("subStatus")) {
                loginInfo.subStatus = object.getString("subStatus");
            } else {
                loginInfo.subStatus = "";
            }
            if (object.has("userMessage")) {
                loginInfo.userMessage = object.getString("userMessage");
            } else {
                loginInfo.userMessage = "";
            }
            if (object.has("msg")) {
                loginInfo.msg = object.getString("msg");
            } else {
                loginInfo.msg = "";
            }
            return loginInfo;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only msg is read, with "" when absent. Invalid JSON gives null.
     */
    private IHeartRadioUserInfo parseMsgResult(String json) {
        IHeartRadioUserInfo result = new IHeartRadioMsgResult();
        try {
            JSONObject object = new JSONObject(json);
            if (object.has("msg")) {
                result.msg = object.getString("msg");
            } else {
                result.msg = "";
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The command goes out through setDlnaSetting. On failure the callback gets a generic
     * exception, and the original throwable is not passed on.
     */
    public void fetchUserInfo(DeviceItem deviceItem, String command, UserInfoCallback callback) {
        if (deviceItem == null) {
            if (callback != null) {
                callback.onFailure(new Exception("device is null"));
            }
            return;
        }
        DlnaServiceProvider service = DeviceServiceManager.getInstance().getDlnaService(deviceItem.uuid);
        if (service == null) {
            if (callback != null) {
                callback.onFailure(new Exception("dlna service is null"));
            }
            return;
        }
        service.setDlnaSetting(command, new ServiceCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(new Exception("Get User Info Failed."));
                }
            }

            @Override
            public void onSuccess(Map map) {
                if (callback != null) {
                    // The reply map must hold "Result", because toString is called on it directly.
                    String result = map.get("Result").toString();
                    AppLogger.appLog.error("MUZO-UI", "IHEART_NEW Result received");
                    NIHeartRadioGetUserInfoItem userInfo = IHeartRadioApi.parseUserInfo(result);
                    // When the device's iheartradio_new status is empty, the parsed info goes
                    // straight to the callback. Otherwise IHeartRadioRequestAction.processUserInfo
                    // receives both the info and the callback and decides what happens next.
                    if (TextUtils.isEmpty(deviceItem.devStatus.iheartradio_new)) {
                        callback.onSuccess(userInfo);
                        return;
                    }
                    IHeartRadioRequestAction.processUserInfo(userInfo, callback);
                }
            }
        });
    }

    /**
     * The four parameters go unchanged to makeDlnaCreateQueueWithMeta, and the reply is parsed
     * with parseLoginResult. Unlike the other two requests, parsing happens even when the callback
     * is null.
     */
    public void login(DeviceItem deviceItem, String param1, String param2, String param3, String param4, LoginCallback callback) {
        if (deviceItem == null) {
            if (callback != null) {
                callback.onFailure(new Exception("device is null"));
            }
            return;
        }
        DlnaServiceProvider service = DeviceServiceManager.getInstance().getDlnaService(deviceItem.uuid);
        if (service == null) {
            if (callback != null) {
                callback.onFailure(new Exception("dlna service is null"));
            }
            return;
        }
        service.makeDlnaCreateQueueWithMeta(param1, param2, param3, param4, new ServiceCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                if (callback != null) {
                    AppLogger.appLog.error("MUZO-UI", "IHEART_NEW Login error: " + throwable.getMessage());
                    callback.onFailure(new Exception("User Login Failed."));
                }
            }

            @Override
            public void onSuccess(Map map) {
                String result = map.get("Result").toString();
                AppLogger.appLog.error("MUZO-UI", "IHEART_NEW Login Result received");
                IHeartRadioUserInfo loginInfo = IHeartRadioApi.this.parseLoginResult(result);
                if (callback != null) {
                    callback.onSuccess(loginInfo);
                }
            }
        });
    }

    /**
     * Sends the command through makeDlnaDeleteQueueItem and parses the reply with parseMsgResult,
     * so only msg comes back. A failure reports the same text as a failed login.
     */
    public void logout(DeviceItem deviceItem, String command, LoginCallback callback) {
        if (deviceItem == null) {
            if (callback != null) {
                callback.onFailure(new Exception("device is null"));
            }
            return;
        }
        DlnaServiceProvider service = DeviceServiceManager.getInstance().getDlnaService(deviceItem.uuid);
        if (service == null) {
            if (callback != null) {
                callback.onFailure(new Exception("dlna service is null"));
            }
            return;
        }
        service.makeDlnaDeleteQueueItem(command, new ServiceCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(new Exception("User Login Failed."));
                }
            }

            @Override
            public void onSuccess(Map map) {
                if (callback != null) {
                    String result = map.get("Result").toString();
                    IHeartRadioUserInfo msgResult = IHeartRadioApi.this.parseMsgResult(result);
                    callback.onSuccess(msgResult);
                }
            }
        });
    }

    /**
     * Only onFailure must be implemented. The default onSuccess calls onLoginSuccess and then
     * onSuccess2, both empty by default. A page overrides whichever one it uses, and overriding
     * onSuccess itself skips both.
     */
    public interface LoginCallback {
        void onFailure(Throwable throwable);

        /** Login and logout answers arrive here; pages that name the handler otherwise get it too. */
        default void onSuccess(IHeartRadioUserInfo info) {
            onLoginSuccess(info);
            onSuccess2(info);
        }

        default void onLoginSuccess(IHeartRadioUserInfo info) {
        }

        default void onSuccess2(IHeartRadioUserInfo info) {
        }
    }

    /**
     * The user info the speaker holds. fetchUserInfo calls onSuccess; the pages name their handler
     * onSuccess, onUserInfo, onUserInfoSuccess, onUserInfoReceived or onSuccess3, so onSuccess
     * passes the info on to each of those (a page overrides one of them).
     */
    public interface UserInfoCallback {
        void onFailure(Throwable throwable);

        /**
         * The handlers are called in this order: onUserInfo, onUserInfoSuccess,
         * onUserInfoReceived, then onSuccess3. Overriding onSuccess replaces all four. The info
         * passed in may be null when the reply was not valid JSON.
         */
        default void onSuccess(NIHeartRadioGetUserInfoItem userInfo) {
            onUserInfo(userInfo);
            onUserInfoSuccess(userInfo);
            onUserInfoReceived(userInfo);
            onSuccess3(userInfo);
        }

        default void onUserInfo(NIHeartRadioGetUserInfoItem userInfo) {
        }

        default void onUserInfoSuccess(NIHeartRadioGetUserInfoItem userInfo) {
        }

        default void onUserInfoReceived(NIHeartRadioGetUserInfoItem userInfo) {
        }

        default void onSuccess3(NIHeartRadioGetUserInfoItem userInfo) {
        }
    }
}
