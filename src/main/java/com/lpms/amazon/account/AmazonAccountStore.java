package com.lpms.amazon.account;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lpms.amazon.callback.CompletionCounter;
import com.media.amazon.AmazonMusicManager;
import com.zentalia.linkplayamazonmusicsdk.model.AMTokenInfo;

/**
 * The Amazon Music account that a speaker reports, kept in the Amazon Music preferences (its
 * tokens as json under "amazon_token_info", its user under "amazon_user_name") so the Amazon Music
 * pages browse with it.
 */
public final class AmazonAccountStore {
    public static final String KEY_TOKEN_INFO = "amazon_token_info";
    public static final String KEY_USER_NAME = "amazon_user_name";
    private static final Gson GSON = new Gson();

    private AmazonAccountStore() {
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
    public static void setCompletionListener(CompletionCounter listener) {
        AMTokenInfo info = getTokenInfo();
        if (listener != null && info != null && !TextUtils.isEmpty(info.getAccess_token())) {
            listener.onSuccess();
        }
    }
}
