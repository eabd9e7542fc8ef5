package com.galsaza.action.deezer;

import android.text.TextUtils;

import com.galsaza.action.log.AppLogger;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.deezer.DeezerLoginUserInfoItem;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.ServiceCallback;

import org.json.JSONObject;

import java.util.Map;

/**
 * The Deezer sign-in of a speaker: asking which Deezer user the speaker is signed in with,
 * signing it in with a name and password, and signing it out. The speaker answers with the user
 * info JSON that parseUserInfo reads; its msg tells the state ("Auto_Define" signed in,
 * "not login", "action timeout").
 */
public class DeezerLoginManager {
    private static final DeezerLoginManager INSTANCE = new DeezerLoginManager();

    /**
     * The user the speaker reported, or the error. Pages take the user through onSuccess, or
     * through onLogin / onUserInfo, which onSuccess hands on to.
     */
    public interface DeezerLoginCallback {
        default void onSuccess(DeezerUserInfoItem item) {
            onLogin(item);
            onUserInfo(item);
        }

        default void onLogin(DeezerUserInfoItem item) {
        }

        default void onUserInfo(DeezerUserInfoItem item) {
        }

        void onFailure(Throwable error);
    }

    private DeezerLoginManager() {
    }

    public static DeezerLoginManager getInstance() {
        return INSTANCE;
    }

    /**
     * The speaker's Deezer user info. A missing msg is a signed-in user ("Auto_Define"); an empty
     * access token means "not login". A refused sign-in carries error and message. Absent fields
     * read as "", malformed JSON gives null.
     */
    public static DeezerUserInfoItem parseUserInfo(String json) {
        if (TextUtils.isEmpty(json)) return null;
        try {
            JSONObject o = new JSONObject(json);
            DeezerLoginUserInfoItem item = new DeezerLoginUserInfoItem();
            item.msg = o.has("msg") ? o.optString("msg") : "Auto_Define";
            item.user_name = o.optString("user_name", o.optString("username", ""));
            item.user_password = o.optString("user_password", "");
            item.access_token = o.optString("access_token", "");
            item.deezer_secret = o.optString("deezer_secret", "");
            item.time = o.optString("time", "");
            item.fw_cur_time = o.optString("fw_cur_time", "");
            item.offset_time = o.optString("offset_time", "");
            item.list_url = o.optString("list_url", "");
            item.error = o.optString("error", "");
            item.message = o.optString("message", "");
            if ("Auto_Define".equals(item.msg) && o.has("access_token") && TextUtils.isEmpty(item.access_token)) {
                item.msg = "not login";
            }
            return item;
        } catch (Exception e) {
            return null;
        }
    }

    private static DlnaServiceProvider currentProvider() {
        DeviceItem device = WAApplication.instance.currentDevice;
        return device == null ? null : WAApplication.instance.getServiceProviderFor(device);
    }

    private static ServiceCallback reply(final String what, final DeezerLoginCallback callback) {
        return new ServiceCallback() {
            @Override
            public void onSuccess(Map map) {
                Object result = map == null ? null : map.get("Result");
                AppLogger.AppLog.i("MUZO-UI", "Deezer " + what + " result received");
                DeezerUserInfoItem item = result == null ? null : parseUserInfo(result.toString());
                if (item == null) {
                    onFailure(new Exception("null result"));
                    return;
                }
                if (callback != null) callback.onSuccess(item);
            }

            @Override
            public void onFailure(Throwable error) {
                AppLogger.AppLog.e("MUZO-UI", "Deezer " + what + " failed: " + (error == null ? "" : error.getMessage()));
                if (callback != null) callback.onFailure(error);
            }
        };
    }

    // --- the user the speaker is signed in with ---

    public void fetchUserInfo(String source, DlnaServiceProvider provider, DeezerLoginCallback callback) {
        if (provider == null) {
            if (callback != null) callback.onFailure(new Exception("null service provider"));
            return;
        }
        provider.setDlnaSetting(source, reply("user info", callback));
    }

    public void fetchUserInfo(String source, DeezerLoginCallback callback) {
        fetchUserInfo(source, currentProvider(), callback);
    }

    public void getUserInfo(String source, DlnaServiceProvider provider, DeezerLoginCallback callback) {
        fetchUserInfo(source, provider, callback);
    }

    public void getUserInfo(String source, DeezerLoginCallback callback) {
        fetchUserInfo(source, currentProvider(), callback);
    }

    /** Whether the current speaker is signed in: the user it reports, whose msg tells. */
    public void checkLogin(String source, DeezerLoginCallback callback) {
        fetchUserInfo(source, currentProvider(), callback);
    }

    /** The current speaker's sign-in state, for the pages that start from it. */
    public void login(String source, DeezerLoginCallback callback) {
        fetchUserInfo(source, currentProvider(), callback);
    }

    // --- signing in and out ---

    /** Signs the speaker in with the name and (MD5) password; the user it then reports follows. */
    public void login(DlnaServiceProvider provider, String source, String userName, String password, String extra,
                      DeezerLoginCallback callback) {
        if (provider == null) {
            if (callback != null) callback.onFailure(new Exception("null service provider"));
            return;
        }
        provider.makeDlnaCreateQueueItem(source, userName, password, reply("login", callback));
    }

    public void login(String source, String userName, String password, String extra, DeezerLoginCallback callback) {
        login(currentProvider(), source, userName, password, extra, callback);
    }

    /** Signs the current speaker out; success reports "ok", the msg that the main page reads for a done sign-out. */
    public void logout(String source, final DeezerLoginCallback callback) {
        DlnaServiceProvider provider = currentProvider();
        if (provider == null) {
            if (callback != null) callback.onFailure(new Exception("null service provider"));
            return;
        }
        provider.makeDlnaDeleteQueueItem(source, new ServiceCallback() {
            @Override
            public void onSuccess(Map map) {
                DeezerUserInfoItem item = new DeezerUserInfoItem();
                item.msg = "ok";
                if (callback != null) callback.onSuccess(item);
            }

            @Override
            public void onFailure(Throwable error) {
                if (callback != null) callback.onFailure(error);
            }
        });
    }
}
