package com.galsaza.action.tidal;

import android.text.TextUtils;

import com.galsaza.action.log.AppLogger;
import com.galsaza.model.tidal.TiDalGetUserInfoItem;
import com.galsaza.model.tidal.TiDalLoginBaseItem;
import com.galsaza.model.tidal.TiDalLoginItem;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * Signing a speaker in to Tidal with a name and password, and asking it which Tidal user it
 * holds. Both go through the speaker's UserLogin action (DlnaServiceProvider.loginUser /
 * getUserInfo) for the "Tidal" service; the reply's Result is read as JSON.
 * <ul>
 * <li>A sign-in reply gives a TiDalLoginItem: subStatus and userMessage say why Tidal refused it
 * (3001, 1002, ...), and are empty when it succeeded.</li>
 * <li>A user reply gives a TiDalGetUserInfoItem; "not login" and "action timeout" come back as
 * its msg alone, a user the speaker holds has msg "Auto_Define".</li>
 * </ul>
 */
public class TidalAccountAction {

    private static final TidalAccountAction INSTANCE = new TidalAccountAction();

    public interface AccountCallback {
        void onSuccess(TiDalLoginBaseItem item);

        void onFailure(Throwable error);
    }

    public interface UserInfoCallback {
        void onSuccess(TiDalGetUserInfoItem item);

        void onFailure(Throwable error);
    }

    public static TidalAccountAction getInstance() {
        return INSTANCE;
    }

    /** Signs the speaker uuid in to the service with the name and (hashed) password. */
    public void login(String uuid, String source, String userName, String password, String token,
                      final AccountCallback callback) {
        DlnaServiceProvider provider = DeviceServiceManager.getInstance().getService(uuid);
        if (provider == null) {
            if (callback != null) {
                callback.onFailure(new Exception("dlna service is null"));
            }
            return;
        }
        provider.loginUser(source, userName, password, token, new ServiceCallback() {
            @Override
            public void onSuccess(Map map) {
                TiDalLoginItem item = parseLogin(resultOf(map));
                item.userName = userName == null ? "" : userName;
                if (callback != null) {
                    callback.onSuccess(item);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                AppLogger.AppLog.e("MUZO-UI", "TIDAL login error: " + (error == null ? "" : error.getMessage()));
                if (callback != null) {
                    callback.onFailure(new Exception("User Login Failed."));
                }
            }
        });
    }

    /** Asks the speaker uuid which user of the service it is signed in with. */
    public void requestUserInfo(String uuid, String source, final UserInfoCallback callback) {
        DlnaServiceProvider provider = DeviceServiceManager.getInstance().getService(uuid);
        if (provider == null) {
            if (callback != null) {
                callback.onFailure(new Exception("dlna service is null"));
            }
            return;
        }
        provider.getUserInfo(source, new ServiceCallback() {
            @Override
            public void onSuccess(Map map) {
                if (callback != null) {
                    callback.onSuccess(parseUserInfo(resultOf(map)));
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    callback.onFailure(new Exception("Get User Info Failed."));
                }
            }
        });
    }

    private static String resultOf(Map map) {
        Object result = map == null ? null : map.get("Result");
        return result == null ? "" : result.toString();
    }

    static TiDalLoginItem parseLogin(String result) {
        TiDalLoginItem item = new TiDalLoginItem();
        if (TextUtils.isEmpty(result)) {
            return item;
        }
        try {
            JSONObject json = new JSONObject(result);
            item.subStatus = json.optString("subStatus", "");
            item.userMessage = json.optString("userMessage", "");
        } catch (Exception e) {
            // a reply that is not JSON is Tidal's message itself
            item.userMessage = result;
        }
        return item;
    }

    static TiDalGetUserInfoItem parseUserInfo(String result) {
        TiDalGetUserInfoItem item = new TiDalGetUserInfoItem();
        if ("not login".equals(result) || "action timeout".equals(result) || TextUtils.isEmpty(result)) {
            item.msg = TextUtils.isEmpty(result) ? "not login" : result;
            return item;
        }
        try {
            JSONObject json = new JSONObject(result);
            item.msg = json.optString("msg", "");
            if (TextUtils.isEmpty(item.msg)) {
                item.msg = "Auto_Define";
            }
            item.username = json.optString("username", "");
            item.userId = json.optString("userId", "");
            item.sessionId = json.optString("sessionId", "");
            item.countryCode = json.optString("countryCode", "");
        } catch (Exception e) {
            item.msg = result;
        }
        return item;
    }
}
