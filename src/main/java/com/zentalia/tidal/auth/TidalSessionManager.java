package com.zentalia.tidal.auth;

import android.text.TextUtils;
import android.util.Log;

import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.PreferenceUtils;
import com.zentalia.lpmdpkit.utils.ThreadPools;
import com.zentalia.lpmstidal.bean.TidalPremiumBean;
import com.zentalia.lpmstidal.bean.TidalSession;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.common.provider.callback.ProviderCallback;
import com.zentalia.tidal.TidalManager;
import com.zentalia.tidal.callback.PremiumStateCallback;
import com.zentalia.tidal.callback.TidalTokenCallback;
import com.music.tidal.util.TidalHttpClient;
import com.zentalia.tidal.url.TidalUrls;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Static helpers that keep the Tidal account in the manager's preferences: the user info bundle as
 * JSON, the token expiry and the per-user audio quality.
 */
public class TidalSessionManager {
    /**
     * One counter is shared by the whole checkPremiumState retry chain. A call with a callback
     * starts the count at zero, and retries pass null so they keep counting.
     */
    private static int premiumRetryCount = 0;

    // Suffix of the per-user SP key for the local audio quality.
    private static final String KEY_LOCAL_QUALITY = "tidal_local_quality";
    // SP key of the access-token expiry time (epoch seconds).
    private static final String KEY_TOKEN_EXPIRES = "tidal_token_expires";
    // SP key for the complete user info bundle (token, user, session).
    private static final String KEY_USER_INFO = "tidal_user_info";

    /**
     * Clear saved Tidal account information.
     */
    public static void clearSavedAccount() {
        PreferenceUtils.remove(TidalManager.getInstance().getPreferences(), KEY_TOKEN_EXPIRES);
        PreferenceUtils.remove(TidalManager.getInstance().getPreferences(), KEY_USER_INFO);
    }

    /**
     * Query the Tidal premium state and store it, retrying up to three times on failure.
     *
     * @param callback Callback notified after each attempt; a non-null callback resets the retry count.
     */
    public static void checkPremiumState(PremiumStateCallback callback) {

        LogUtils.info("LPMSTidal", "getPremiumState count = " + premiumRetryCount);

        if (callback != null) {
            premiumRetryCount = 0;
        }
        requestAccessToken(new TidalTokenCallback() {
            @Override
            public void onError(Exception e) {
                // A token error is reported to the caller as onComplete with empty names, not as
                // onError. After each failure the count goes to 1, 2, then 3, so there are at most
                // three attempts in total.
                if (callback != null) {
                    callback.onComplete("","");
                }
                LogUtils.error("LPMSTidal", "getTidalAccessToken error = " + e.getMessage());
                premiumRetryCount ++;
                if (premiumRetryCount < 3) {
                    checkPremiumState(null);
                }
            }

            @Override
            public void onSuccess(String access_token) {
                // The HTTP request blocks, so it runs on the shared executor instead of the thread
                // that delivered the token.
                ThreadPools.getCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.info("LPMSTidal", "getPremiumState access token empty = " + TextUtils.isEmpty(access_token));
                        boolean success = false;
                        if (!TextUtils.isEmpty(access_token)) {
                                try {
                                    Request request = new Request.Builder()
                                            .url(TidalUrls.getPremiumStateUrl())
                                            .get()
                                            .addHeader("Authorization", "Bearer " + access_token)
                                            .build();
                                    // Building from the shared client keeps its settings without
                                    // changing the shared instance.
                                    OkHttpClient client = TidalHttpClient.getInstance().getClient().newBuilder().build();
                                    Response response = client.newCall(request).execute();

                                    // The body is read once and then closed. A missing or empty
                                    // body leaves the attempt unsuccessful and triggers a retry.
                                    ResponseBody body = response.body();
                                    String result = "";
                                    if (body != null) {
                                        result = body.string();
                                        body.close();
                                    }
                                    LogUtils.debug("LPMSTidal", "getPremiumState = " + result);
                                    if (response.isSuccessful()) {
                                        if (!TextUtils.isEmpty(result)) {
                                            TidalPremiumBean bean;
                                            bean = JsonUtils.fromJson(result, TidalPremiumBean.class);
                                            // A body that parses to null still counts as success
                                            // and marks the account as not free.
                                            if (bean != null) {
                                                TidalManager.getInstance().setFree(!bean.isPremiumAccess());
                                            } else {
                                                TidalManager.getInstance().setFree(false);
                                            }
                                            success = true;
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    LogUtils.error("LPMSTidal", "getPremiumState error = " + e.getMessage());
                                }
                        }
                        // The callback hears completion after every attempt, successful or not.
                        if (callback != null) {
                            callback.onComplete("","");
                        }
                        // Retry without callback on failure.
                        if (!success) {
                            premiumRetryCount ++;
                            if (premiumRetryCount < 3){
                                checkPremiumState(null);
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetch session ID from Tidal API.
     *
     * @param userInfo Current user info containing access token.
     * @return The cached session ID if present, otherwise the fetched one (unchanged on failure).
     */
    public static String fetchSessionId(TidalUserInfo userInfo) {
        // A cached session ID skips the network call.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getSessionId())) {
            return userInfo.getSessionId();
        }
        String logMessage = "";
        try {
            Request request = new Request.Builder()
                    .url(TidalUrls.BASE_URL + "sessions")
                    .get()
                    .addHeader("Authorization", "Bearer " + userInfo.getAccess_token())
                    .build();
            OkHttpClient client = TidalHttpClient.getInstance().getClient().newBuilder().build();
            Response response = client.newCall(request).execute();

            ResponseBody body = response.body();
            String result = "";
            if (body != null) {
                result = body.string();
                body.close();
            }
            logMessage = "getSession : code = " + response.code() + "\n" + "result = " + result;
            if (response.isSuccessful()) {
                if (!TextUtils.isEmpty(result)) {
                    TidalSession session = JsonUtils.fromJson(result, TidalSession.class);
                    LogUtils.debug("LPMSTidal", "session = " + JsonUtils.toJson(session));
                    if (session != null) {
                        Log.e("LPMSTidal", "seesion id = " + session.getSessionId());
                        userInfo.setSessionId(session.getSessionId());
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            logMessage = e.getMessage();
        }
        LogUtils.error("LPMSTidal", logMessage);
        // The info is saved even when the request fails. Passing false leaves the stored expiry
        // untouched, and the stored refresh token is copied back onto it.
        saveUserInfo(userInfo, false);
        LogUtils.debug("LPMSTidal", "tidal user info saved = " + (TidalSessionManager.getUserInfo() != null));
        return userInfo.getSessionId();
    }

    /**
     * Request a valid Tidal access token, refreshing via provider when it has expired.
     *
     * @param callback Callback invoked on success/ error..
     */
    public static synchronized void requestAccessToken(TidalTokenCallback callback) {
        // Shares the class lock with saveUserInfo and setLocalQuality, so the account is not
        // rewritten while it is being read here.
        TidalUserInfo userInfo = getUserInfo();

        // No saved account
        if (userInfo == null || TextUtils.isEmpty(userInfo.getAccess_token())) {
            LogUtils.error("LPMSTidal", "getTidalAccessToken error null account");
            if (callback != null) {
                callback.onError(new Exception("error null account"));
            }
            return;
        }

        // Token still valid: ask the provider to refresh if it expires within five minutes,
        // and return the cached access token directly
        long currentTime = System.currentTimeMillis() / 1000L;
        // Expiry is in epoch seconds. For example, at time 1000 with expiry 1200 the cached token
        // is returned, and an early refresh is also requested because 1200 <= 1000 + 300.
        long expiresIn = TidalSessionManager.getTokenExpiry();
        if (expiresIn > currentTime) {
            if (expiresIn <= currentTime + 300) {
                if (TidalManager.getInstance().getCallback() != null) {
                    // The early refresh passes a null callback, so its result is not awaited and
                    // the cached token is used right away.
                    TidalManager.getInstance().getCallback().refreshToken("Tidal", null);
                }
            }
            if (callback != null) {
                callback.onSuccess(userInfo.getAccess_token());
            }
            return;
        }

        // Token expired: delegate to provider to refresh
        if (TidalManager.getInstance().getCallback() != null) {
            TidalManager.getInstance().getCallback().refreshToken("Tidal",
                    new ProviderCallback() {
                        @Override
                        public void onError(Exception e) {
                            if (callback != null) {
                                callback.onError(e);
                            }
                        }

                        @Override
                        public void onSuccess(String s) {
                            if (callback != null) {
                                callback.onSuccess(s);
                            }
                        }

                        @Override
                        public void onUpdate(String token) {
                            // Nothing to do
                        }
                    });
        }
    }

    /**
     * Get token expiry time (epoch seconds).
     */
    private static long getTokenExpiry() {
        return PreferenceUtils.getLong(TidalManager.getInstance().getPreferences(), KEY_TOKEN_EXPIRES);
    }

    /**
     * Get the local quality.
     *
     * @return Saved audio quality, or -1 when no user is saved.
     */
    public static int getLocalQuality() {
        // Quality is stored per user. For example, user 42 reads the key 42tidal_local_quality.
        String userId = getUserIdKey();
        if (TextUtils.isEmpty(userId)) {
            return -1;
        }
        return PreferenceUtils.getInt(TidalManager.getInstance().getPreferences(), userId + KEY_LOCAL_QUALITY);
    }

    /**
     * Get the complete user info object (token + user + session).
     *
     * @return UserInfo, or null when no account is saved.
     */
    public static TidalUserInfo getUserInfo() {
        // Changes to the returned object are kept only if they are passed back to saveUserInfo.
        String value = PreferenceUtils.getString(TidalManager.getInstance().getPreferences(), KEY_USER_INFO);
        return JsonUtils.fromJson(value, TidalUserInfo.class);
    }

    /**
     * Build per-user preference key prefix from the saved userId (used for quality isolation).
     */
    private static String getUserIdKey() {
        TidalUserInfo userInfo = getUserInfo();
        // An empty result means there is no saved user, which turns quality reads and writes into
        // no-ops.
        if (userInfo != null && userInfo.getUser() != null) {
            return String.valueOf(userInfo.getUser().getUserId());
        }
        return "";
    }

    /**
     * Persist the local audio quality.
     *
     * @param quality Quality identifier.
     */
    public static synchronized void setLocalQuality(int quality) {
        String userId = getUserIdKey();
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        PreferenceUtils.putInt(TidalManager.getInstance().getPreferences(), userId + KEY_LOCAL_QUALITY, quality);
    }

    /**
     * Persist complete user info. The refresh_token of already saved info replaces the given one.
     *
     * @param userInfo         User info bundle.
     * @param updateExpireTime Whether to update token expiry.
     */
    public static synchronized void saveUserInfo(TidalUserInfo userInfo, boolean updateExpireTime) {
        LogUtils.debug("LPMSTidal", "saveTidalUserInfo, null = " + (userInfo == null));
        if (userInfo == null) {
            return;
        }
        // The saved refresh token always replaces the incoming one. A different one is stored only
        // when no account is saved at that point.
        TidalUserInfo oldInfo = getUserInfo();
        if (oldInfo != null) {
            userInfo.setRefresh_token(oldInfo.getRefresh_token());
        }
        // Expires_in is stored as the expiry and compared against epoch seconds in
        // requestAccessToken, so it must be an absolute time, not a duration.
        if (updateExpireTime) {
            PreferenceUtils.putLong(TidalManager.getInstance().getPreferences(), KEY_TOKEN_EXPIRES, userInfo.getExpires_in());
        }
        PreferenceUtils.putObject(TidalManager.getInstance().getPreferences(), KEY_USER_INFO, userInfo);
    }

    /**
     * Merge the incoming user info into locally persisted user info.
     *
     * @param incomingInfo User info fetched from external provider.
     */
    private static void mergeUserInfo(TidalUserInfo incomingInfo) {
        TidalUserInfo oldInfo = getUserInfo();
        // For the same user, only the token and expiry are updated, which keeps the saved session
        // ID and refresh token. For a different or unknown user, the account is cleared first so
        // the old refresh token is not carried over. incomingInfo must not be null.
        if (oldInfo != null && oldInfo.getUser() != null && incomingInfo.getUser() != null
                && oldInfo.getUser().getUserId() == incomingInfo.getUser().getUserId()) {
            oldInfo.setAccess_token(incomingInfo.getAccess_token());
            oldInfo.setExpires_in(incomingInfo.getExpires_in());
            saveUserInfo(oldInfo, true);
        } else {
            clearSavedAccount();
            saveUserInfo(incomingInfo, true);
        }
        // The session ID is fetched in the background after saving. fetchSessionId returns at once
        // if the saved info already has one.
        ThreadPools.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                fetchSessionId(getUserInfo());
            }
        });

    }

    /**
     * Replaces the access token with what CryptoUtils.decrypt returns for the given refresh token,
     * then merges and saves the result. userInfo must not be null.
     */
    public static void refreshAccessToken(TidalUserInfo userInfo, String refreshToken) {
        String access_token = userInfo.getAccess_token();
        access_token = CryptoUtils.decrypt(refreshToken, access_token, TidalManager.getInstance().getContext());
        userInfo.setAccess_token(access_token);
        mergeUserInfo(userInfo);
 }
}
