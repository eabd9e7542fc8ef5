/*
 * Drives Rhapsody sign-in through a speaker's DLNA service and turns the JSON it sends back into
 * model items. Each public request looks up the DlnaServiceProvider by device uuid and reports
 * failure at once if there is none. Otherwise it passes a ServiceCallback whose onSuccess reads
 * the map entry Result as text and hands it to one of the parsers. fetchUserInfo and checkLogin
 * both go through setDlnaSetting but parse the reply differently, while login goes through
 * makeDlnaCreateQueueWithMeta. Results reach the caller on whatever thread the service invokes its
 * callback.
 */
package com.galsaza.action.rhapsody;

import android.text.TextUtils;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.action.log.AppLogger;
import com.galsaza.model.rhapsody.RhapsodyGetUserInfoItem;
import com.galsaza.model.rhapsody.RhapsodyLoginBaseItem;
import com.galsaza.model.rhapsody.RhapsodyLoginItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RhapsodyAccountManager {
    /**
     * Created eagerly, so getInstance never returns null and needs no locking.
     */
    private static final RhapsodyAccountManager instance = new RhapsodyAccountManager();

    /**
     * onSuccess can receive null when the reply is not valid JSON; transport errors and a missing
     * service arrive through onFailure as a new exception with a fixed message instead of the
     * original cause.
     */
    public interface LoginCallback {
        void onSuccess(RhapsodyLoginBaseItem rhapsodyLoginBaseItem);
        void onFailure(Throwable throwable);
    }

    /**
     * fetchUserInfo calls onSuccess; some pages name their handler onUserInfo instead, so
     * onSuccess passes the info on to it.
     */
    public interface UserInfoCallback {
        /**
         * An implementer that overrides onSuccess replaces this forwarding, so onUserInfo is then
         * not called unless the override calls it.
         */
        default void onSuccess(RhapsodyGetUserInfoItem rhapsodyGetUserInfoItem) {
            onUserInfo(rhapsodyGetUserInfoItem);
        }

        default void onUserInfo(RhapsodyGetUserInfoItem rhapsodyGetUserInfoItem) {
        }

        void onFailure(Throwable throwable);
    }

    /** The login callback the login page implements. */
    public interface UserLoginCallback extends LoginCallback {
    }

    private RhapsodyAccountManager() {
    }

    public static RhapsodyAccountManager getInstance() {
        return instance;
    }

    /**
     * Builds a RhapsodyLoginItem field by field; every key it reads that is missing from the JSON
     * becomes an empty string rather than null.
     */
    private RhapsodyLoginBaseItem parseLoginItem(String responseString) {
        RhapsodyLoginItem loginItem = new RhapsodyLoginItem();
        try {
            JSONObject jSONObject = new JSONObject(responseString);
            if (jSONObject.has("code")) {
                loginItem.code = jSONObject.getString("code");
            } else {
                loginItem.code = "";
            }
            if (jSONObject.has("message")) {
                loginItem.message = jSONObject.getString("message");
            } else {
                loginItem.message = "";
            }
            // An error code together with a message means the login failed
            if (!StringUtils2.isBlank(loginItem.code) && !StringUtils2.isBlank(loginItem.message)) {
                // Returning here leaves the token, name, guid and catalog fields unassigned; for
                // example {"code":"401","message":"bad"} yields an item with only code and message
                // set, while a reply with a blank code goes on to read the tokens.
                return loginItem;
            }
            if (jSONObject.has("access_token")) {
                loginItem.access_token = jSONObject.getString("access_token");
            } else {
                loginItem.access_token = "";
            }
            if (jSONObject.has("refresh_token")) {
                loginItem.refresh_token = jSONObject.getString("refresh_token");
            } else {
                loginItem.refresh_token = "";
            }
            if (jSONObject.has("expires_in")) {
                loginItem.expires_in = jSONObject.getString("expires_in");
            } else {
                loginItem.expires_in = "";
            }
            if (jSONObject.has("token_type")) {
                loginItem.token_type = jSONObject.getString("token_type");
            } else {
                loginItem.token_type = "";
            }
            if (jSONObject.has("username")) {
                loginItem.username = jSONObject.getString("username");
            } else {
                loginItem.username = "";
            }
            if (jSONObject.has("first_name")) {
                loginItem.first_name = jSONObject.getString("first_name");
            } else {
                loginItem.first_name = "";
            }
            if (jSONObject.has("last_name")) {
                loginItem.last_name = jSONObject.getString("last_name");
            } else {
                loginItem.last_name = "";
            }
            if (jSONObject.has("guid")) {
                loginItem.guid = jSONObject.getString("guid");
            } else {
                loginItem.guid = "";
            }
            if (jSONObject.has("catalog")) {
                loginItem.catalog = jSONObject.getString("catalog");
                return loginItem;
            }
            loginItem.catalog = "";
            return loginItem;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Used by checkLogin: only the msg key is read, an absent msg becomes an empty string, and
     * every other field of the item is left unassigned.
     */
    private RhapsodyLoginBaseItem parseMsgItem(String responseString) {
        RhapsodyLoginBaseItem rhapsodyLoginItem = new RhapsodyLoginItem();
        try {
            JSONObject jSONObject = new JSONObject(responseString);
            if (jSONObject.has("msg")) {
                rhapsodyLoginItem.msg = jSONObject.getString("msg");
                return rhapsodyLoginItem;
            }
            rhapsodyLoginItem.msg = "";
            return rhapsodyLoginItem;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The userId is the only argument sent to setDlnaSetting; the reply is parsed only when a
     * callback is present, and a null parse result still reaches onSuccess.
     */
    public void fetchUserInfo(String uuid, String userId, final UserInfoCallback callback) {
        DlnaServiceProvider dlnaService = DeviceServiceManager.getInstance().getService(uuid);
        if (dlnaService == null) {
            if (callback != null) {
                callback.onFailure(new Exception("dlna service is null"));
            }
            return;
        }
        dlnaService.setDlnaSetting(userId, new ServiceCallback() {
            @Override
            public void onFailure(Throwable arg0) {
                if (callback != null) {
                    callback.onFailure(new Exception("Get User Info Failed."));
                }
            }

            @Override
            public void onSuccess(Map map) {
                if (callback != null) {
                    // Requires the service map to hold a Result entry; its text may be JSON or one
                    // of the plain replies that parseUserInfo recognises.
                    String resultString = map.get("Result").toString();
                    AppLogger.AppLog.e("MUZO-UI", "getUserInfo: result received");
                    RhapsodyGetUserInfoItem itemInfo = RhapsodyAccountManager.this.parseUserInfo(resultString);
                    callback.onSuccess(itemInfo);
                }
            }
        });
    }

    /**
     * Account, password, user id and device id go to the speaker in one
     * makeDlnaCreateQueueWithMeta call; the answer is parsed even when callback is null.
     */
    public void login(String uuid, String userAccount, String userPassword, String userId, String deviceId, final LoginCallback callback) {
        DlnaServiceProvider dlnaService = DeviceServiceManager.getInstance().getService(uuid);
        if (dlnaService == null) {
            if (callback != null) {
                callback.onFailure(new Exception("dlna service is null"));
            }
            return;
        }
        dlnaService.makeDlnaCreateQueueWithMeta(userAccount, userPassword, userId, deviceId, new ServiceCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                // Only the log keeps the underlying message; the caller gets a generic exception.
                AppLogger.AppLog.e("MUZO-UI", "RHAPSODY Login error : " + throwable.getMessage());
                if (callback != null) {
                    callback.onFailure(new Exception("User Login Failed."));
                }
            }

            @Override
            public void onSuccess(Map map) {
                String resultString = map.get("Result").toString();
                AppLogger.AppLog.e("MUZO-UI", "getUserLogin: result received");
                RhapsodyLoginBaseItem itemInfo = RhapsodyAccountManager.this.parseLoginItem(resultString);
                if (callback != null) {
                    callback.onSuccess(itemInfo);
                }
            }
        });
    }

    /**
     * Sends the username through the same setDlnaSetting call as fetchUserInfo, but keeps only the
     * msg field of the reply.
     */
    public void checkLogin(String uuid, String username, final LoginCallback callback) {
        DlnaServiceProvider dlnaService = DeviceServiceManager.getInstance().getService(uuid);
        if (dlnaService == null) {
            if (callback != null) {
                callback.onFailure(new Exception("dlna service is null"));
            }
            return;
        }
        dlnaService.setDlnaSetting(username, new ServiceCallback() {
            @Override
            public void onFailure(Throwable throwable) {
                if (callback != null) {
                    callback.onFailure(new Exception("User Login Failed."));
                }
            }

            @Override
            public void onSuccess(Map map) {
                String resultString = map.get("Result").toString();
                // Any reply that parses yields an item; its msg is empty when the JSON has no msg
                // key.
                RhapsodyLoginBaseItem itemInfo = RhapsodyAccountManager.this.parseMsgItem(resultString);
                if (callback != null) {
                    callback.onSuccess(itemInfo);
                }
            }
        });
    }

    /**
     * Turns a user-info reply into a RhapsodyGetUserInfoItem: msg carries the outcome, and the
     * other fields are filled only when msg is neither "not login" nor "action timeout".
     */
    public RhapsodyGetUserInfoItem parseUserInfo(String responseString) {
        RhapsodyGetUserInfoItem userInfoItem = new RhapsodyGetUserInfoItem();
        // The speaker may answer these two as plain text.
        if ("not login".equals(responseString) || "action timeout".equals(responseString)) {
            userInfoItem.msg = responseString;
            return userInfoItem;
        }
        try {
            JSONObject jSONObject = new JSONObject(responseString);
            if (jSONObject.has("msg")) {
                userInfoItem.msg = jSONObject.getString("msg");
            } else {
                // Auto_Define marks a reply that has no msg key, so the account fields are still
                // read.
                userInfoItem.msg = "Auto_Define";
            }
            if (userInfoItem.msg == null || !(
                userInfoItem.msg.equals("not login") || userInfoItem.msg.equals("action timeout"))) {
                if (jSONObject.has("username")) {
                    userInfoItem.username = jSONObject.getString("username");
                } else {
                    userInfoItem.username = "";
                }
                if (jSONObject.has("passwd")) {
                    userInfoItem.passwd = jSONObject.getString("passwd");
                } else {
                    userInfoItem.passwd = "";
                }
                if (jSONObject.has("catalog")) {
                    userInfoItem.catalog = jSONObject.getString("catalog");
                } else {
                    // username, passwd, refresh_token, guid and state default to an empty string
                    // when absent, but catalog, access_token and expires_in default to null.
                    userInfoItem.catalog = null;
                }
                if (jSONObject.has("access_token")) {
                    userInfoItem.access_token = jSONObject.getString("access_token");
                    // An empty token overrides whatever msg said, yet parsing continues; for
                    // example {"msg":"ok","access_token":""} returns msg "not login" with username
                    // "" and catalog null.
                    if (TextUtils.isEmpty(userInfoItem.access_token)) {
                        userInfoItem.msg = "not login";
                    }
                } else {
                    userInfoItem.access_token = null;
                }
                if (jSONObject.has("refresh_token")) {
                    userInfoItem.refresh_token = jSONObject.getString("refresh_token");
                } else {
                    userInfoItem.refresh_token = "";
                }
                if (jSONObject.has("expires_in")) {
                    userInfoItem.expires_in = jSONObject.getString("expires_in");
                } else {
                    userInfoItem.expires_in = null;
                }
                if (jSONObject.has("guid")) {
                    userInfoItem.guid = jSONObject.getString("guid");
                } else {
                    userInfoItem.guid = "";
                }
                if (jSONObject.has("isSuspended")) {
                    // getBoolean throws JSONException for a value it cannot read as a boolean,
                    // which makes the whole parse return null.
                    userInfoItem.isSuspended = jSONObject.getBoolean("isSuspended");
                } else {
                    userInfoItem.isSuspended = false;
                }
                if (jSONObject.has("state")) {
                    userInfoItem.state = jSONObject.getString("state");
                    return userInfoItem;
                }
                userInfoItem.state = "";
                return userInfoItem;
            }
            // A JSON reply whose msg is "not login" or "action timeout" ends here with only msg
            // set.
            return userInfoItem;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
