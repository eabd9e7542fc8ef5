package com.media.amazon.auth;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.common.provider.callback.ProviderCallback;
import com.common.source.ServiceProtocol;
import com.media.amazon.AmazonMusicManager;
import com.media.amazon.callback.ResultCallback;
import com.zentalia.linkplayamazonmusicsdk.model.AMTokenInfo;
import com.zentalia.linkplayamazonmusicsdk.model.AMUserInfo;
import com.zentalia.lpmdpkit.okhttp.HttpClientHolder;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmdpkit.utils.ThreadPools;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The Amazon Music sign-in kept in AmazonMusicManager's preferences: the Login with Amazon tokens
 * (with the time they were stored, to know when the access token expires) and the user's profile.
 * A fresh token comes from the app (ServiceProtocol "Prime"), which asks the speaker.
 */
public final class AmazonAuthManager {
    private static final String KEY_TOKEN_INFO = "amazon_music_token_info";
    private static final String KEY_TOKEN_TIME = "amazon_music_token_time";
    private static final String KEY_USER_INFO = "amazon_music_user_info";
    /** The user's profile at Login with Amazon (a setting; its token endpoint: AmazonLoginApi.LWA_TOKEN_URL). */
    public static String PROFILE_URL = "https://api.amazon.com/user/profile";
    /** A token is renewed this long before Amazon would reject it. */
    private static final long EXPIRY_MARGIN_MS = 60_000L;

    private AmazonAuthManager() {
    }

    private static SharedPreferences preferences() {
        return AmazonMusicManager.getInstance().getPreferences();
    }

    /** The stored tokens, or null without a sign-in. */
    public static AMTokenInfo getTokenInfo() {
        SharedPreferences prefs = preferences();
        return prefs == null ? null : JsonUtils.fromJson(prefs.getString(KEY_TOKEN_INFO, ""), AMTokenInfo.class);
    }

    /** The stored profile, or null. */
    public static AMUserInfo getUserInfo() {
        SharedPreferences prefs = preferences();
        return prefs == null ? null : JsonUtils.fromJson(prefs.getString(KEY_USER_INFO, ""), AMUserInfo.class);
    }

    static void saveTokenInfo(AMTokenInfo info) {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            prefs.edit().putString(KEY_TOKEN_INFO, JsonUtils.toJson(info))
                    .putLong(KEY_TOKEN_TIME, System.currentTimeMillis()).apply();
        }
    }

    static void saveUserInfo(AMUserInfo info) {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            prefs.edit().putString(KEY_USER_INFO, JsonUtils.toJson(info)).apply();
        }
    }

    /**
     * The account a speaker reports (PrimeMusicHelper, under its AmazonAccountStore name): its
     * tokens, and its user name as the profile's name.
     */
    public static synchronized void saveAccount(AMTokenInfo tokenInfo, String userName) {
        if (tokenInfo == null) {
            return;
        }
        saveTokenInfo(tokenInfo);
        AMUserInfo user = getUserInfo();
        if (user == null) {
            user = new AMUserInfo();
        }
        user.setName(userName == null ? "" : userName);
        saveUserInfo(user);
    }

    /** Forgets tokens and profile (the speaker reports no Amazon account). */
    public static synchronized void clearAccount() {
        SharedPreferences prefs = preferences();
        if (prefs != null) {
            prefs.edit().remove(KEY_TOKEN_INFO).remove(KEY_TOKEN_TIME).remove(KEY_USER_INFO).apply();
        }
    }

    /**
     * The listener hears onSuccess once an account with an access token is stored (at once when it
     * already is); without one it hears nothing.
     */
    public static void setCompletionListener(com.lpms.amazon.callback.CompletionCounter listener) {
        AMTokenInfo info = getTokenInfo();
        if (listener != null && info != null && !TextUtils.isEmpty(info.getAccess_token())) {
            listener.onSuccess();
        }
    }

    private static boolean isExpired(AMTokenInfo info) {
        SharedPreferences prefs = preferences();
        long storedAt = prefs == null ? 0 : prefs.getLong(KEY_TOKEN_TIME, 0);
        return System.currentTimeMillis() >= storedAt + info.getExpires_in() * 1000 - EXPIRY_MARGIN_MS;
    }

    /** The access token: the stored one while valid, else a fresh one (refreshToken). */
    public static void requestAccessToken(final ResultCallback callback) {
        AMTokenInfo info = getTokenInfo();
        if (info != null && !TextUtils.isEmpty(info.getAccess_token()) && !isExpired(info)) {
            callback.onSuccess(info.getAccess_token());
            return;
        }
        refreshToken(new ResultCallback() {
            @Override
            public void onSuccess(String token) {
                callback.onSuccess(token);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Asks the app for a fresh access token of the "Prime" account and keeps it; callback gets the
     * token. Without the app's protocol (AmazonMusicManager.init) it fails at once.
     */
    public static void refreshToken(final ResultCallback callback) {
        ServiceProtocol protocol = AmazonMusicManager.getInstance().getSdkConfig();
        if (protocol == null) {
            callback.onError(new Exception("Amazon Music is not initialised"));
            return;
        }
        protocol.refreshToken("Prime", new ProviderCallback() {
            @Override
            public void onSuccess(String token) {
                if (TextUtils.isEmpty(token)) {
                    callback.onError(new Exception("access token is null"));
                    return;
                }
                AMTokenInfo info = getTokenInfo();
                if (info == null) {
                    info = new AMTokenInfo();
                }
                info.setAccess_token(token);
                if (info.getExpires_in() <= 0) {
                    info.setExpires_in(3600);
                }
                saveTokenInfo(info);
                callback.onSuccess(token);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * Trades the code of the sign-in page's redirect for the tokens, then loads the user's profile;
     * both are kept. Runs on a pool thread; callback answers from it.
     */
    public static void exchangeCode(final String code, final String clientId, final String redirectUri,
                                    final ResultCallback callback) {
        ThreadPools.getCachedThreadPool().execute(() -> {
            String body = "";
            try {
                Request tokenRequest = new Request.Builder().url(com.galsaza.action.amazon.AmazonLoginApi.LWA_TOKEN_URL)
                        .post(new FormBody.Builder()
                                .add("grant_type", "authorization_code")
                                .add("code", code)
                                .add("client_id", clientId == null ? "" : clientId)
                                .add("redirect_uri", redirectUri == null ? "" : redirectUri)
                                .build())
                        .build();
                try (Response response = HttpClientHolder.getInstance().getClient().newCall(tokenRequest).execute()) {
                    body = response.body() == null ? "" : response.body().string();
                    AMTokenInfo info = JsonUtils.fromJson(body, AMTokenInfo.class);
                    if (!response.isSuccessful() || info == null || TextUtils.isEmpty(info.getAccess_token())) {
                        throw new Exception(body + " error code = " + response.code());
                    }
                    saveTokenInfo(info);
                    Request profileRequest = new Request.Builder().url(PROFILE_URL)
                            .addHeader("Authorization", "Bearer " + info.getAccess_token()).build();
                    try (Response profile = HttpClientHolder.getInstance().getClient().newCall(profileRequest).execute()) {
                        String profileBody = profile.body() == null ? "" : profile.body().string();
                        AMUserInfo user = JsonUtils.fromJson(profileBody, AMUserInfo.class);
                        if (profile.isSuccessful() && user != null) {
                            saveUserInfo(user);
                        }
                    }
                    callback.onSuccess(info.getAccess_token());
                }
            } catch (Exception e) {
                LogUtils.error("LPMSAmazonMusic", "token error = " + e.getMessage());
                callback.onError(e);
            }
        });
    }
}
