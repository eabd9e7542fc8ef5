package com.media.amazon.auth;

import android.content.SharedPreferences;
import android.text.TextUtils;

import android.content.Context;

import com.amazonmusic.sdk.CompletionCounter;
import com.galsaza.utils.http.DefaultHttpClient;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.google.gson.Gson;
import com.media.amazon.AmazonMusicManager;
import com.media.amazon.callback.ResultCallback;
import com.zentalia.linkplayamazonmusicsdk.model.AMTokenInfo;
import com.zentalia.linkplayamazonmusicsdk.model.AMUserInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The Amazon Music account that a speaker reports, kept in the Amazon Music preferences (its
 * tokens as json under "amazon_token_info", its user under "amazon_user_name") so the Amazon Music
 * pages browse with it. One store for all its names: the prime music helper saves it (as
 * AmazonAccountStore), the browse calls read and refresh its tokens.
 */
public final class AmazonAuthManager {
    public static final String KEY_TOKEN_INFO = "amazon_token_info";
    public static final String KEY_USER_NAME = "amazon_user_name";
    private static final Gson GSON = new Gson();

    private AmazonAuthManager() {
    }

    private static SharedPreferences prefs() {
        return AmazonMusicManager.getInstance().getPreferences();
    }

    public static synchronized void saveAccount(AMTokenInfo tokenInfo, String userName) {
        SharedPreferences prefs = prefs();
        if (prefs == null || tokenInfo == null) {
            return;
        }
        prefs.edit()
                .putString(KEY_TOKEN_INFO, GSON.toJson(tokenInfo))
                .putString(KEY_USER_NAME, userName == null ? "" : userName)
                .apply();
    }

    public static synchronized void clearAccount() {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(KEY_TOKEN_INFO).remove(KEY_USER_NAME).apply();
        }
    }

    /** The saved tokens, or null without an account. */
    public static synchronized AMTokenInfo getTokenInfo() {
        SharedPreferences prefs = prefs();
        String json = prefs == null ? null : prefs.getString(KEY_TOKEN_INFO, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, AMTokenInfo.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public static synchronized String getUserName() {
        SharedPreferences prefs = prefs();
        return prefs == null ? "" : prefs.getString(KEY_USER_NAME, "");
    }

    /**
     * The listener hears onSuccess once an account with an access token is saved (at once when it
     * already is); without one it hears nothing.
     */
    public static void setCompletionListener(com.lpms.amazon.callback.CompletionCounter listener) {
        AMTokenInfo info = getTokenInfo();
        if (listener != null && info != null && !TextUtils.isEmpty(info.getAccess_token())) {
            listener.onSuccess();
        }
    }

    /** The signed-in user (the name the speaker reported), or null without an account. */
    public static synchronized AMUserInfo getUserInfo() {
        if (getTokenInfo() == null) {
            return null;
        }
        String name = getUserName();
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        AMUserInfo info = new AMUserInfo();
        info.setName(name);
        return info;
    }

    /** Login with Amazon token endpoint (refresh_token grant). */
    private static final String LWA_TOKEN_URL = "https://api.amazon.com/auth/o2/token";

    /**
     * Trades the saved refresh token for new tokens at Login with Amazon with the module's client
     * and saves them (the refresh token stays when the answer brings none). The callback hears the
     * answer's body, or the failure: no account, no refresh token, a failed request or a reply
     * without an access token.
     */
    public static void refreshToken(final ResultCallback callback) {
        final AMTokenInfo old = getTokenInfo();
        if (old == null || TextUtils.isEmpty(old.getRefresh_token())) {
            if (callback != null) {
                callback.onError(new Exception("no refresh token"));
            }
            return;
        }
        Context context = AmazonMusicManager.getInstance().getContext();
        List<HttpClient.Header> params = new ArrayList<>();
        params.add(new HttpClient.Header("grant_type", "refresh_token"));
        params.add(new HttpClient.Header("refresh_token", old.getRefresh_token()));
        if (context != null) {
            params.add(new HttpClient.Header("client_id", context.getString(CompletionCounter.clientIdRes)));
            String secret = context.getString(CompletionCounter.extraRes);
            if (!TextUtils.isEmpty(secret)) {
                params.add(new HttpClient.Header("client_secret", secret));
            }
        }
        DefaultHttpClient.getInstance().postFormWithHeaders(LWA_TOKEN_URL, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                if (!(result instanceof HttpResult)) {
                    onError2(new Exception("no reply"));
                    return;
                }
                String body = ((HttpResult) result).message;
                try {
                    JSONObject obj = new JSONObject(body);
                    String access = obj.optString("access_token", "");
                    if (TextUtils.isEmpty(access)) {
                        onError2(new Exception("no access token: " + body));
                        return;
                    }
                    AMTokenInfo info = new AMTokenInfo();
                    info.setAccess_token(access);
                    info.setRefresh_token(obj.optString("refresh_token", old.getRefresh_token()));
                    info.setExpires_in(obj.optLong("expires_in", old.getExpires_in()));
                    saveAccount(info, getUserName());
                } catch (Exception e) {
                    onError2(e);
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onError2(Exception e) {
                if (callback != null) {
                    callback.onError(e);
                }
            }
        }, new ArrayList<HttpClient.Header>(), params);
    }

    /**
     * The access token to send: the saved one, or, when only a refresh token is saved, a new one
     * from Login with Amazon. Without an account the callback hears onError.
     */
    public static void requestAccessToken(final ResultCallback callback) {
        AMTokenInfo info = getTokenInfo();
        if (info != null && !TextUtils.isEmpty(info.getAccess_token())) {
            callback.onSuccess(info.getAccess_token());
            return;
        }
        refreshToken(new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                AMTokenInfo fresh = getTokenInfo();
                callback.onSuccess(fresh == null ? null : fresh.getAccess_token());
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }
}
