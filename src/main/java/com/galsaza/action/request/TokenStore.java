/*
 * Persists one access token in the app's "qingting_shared" preferences; the singleton facade
 * forwards to static helpers in a nested holder.
 */
package com.galsaza.action.request;

import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;
import com.galsaza.model.qingting.AccessToken;

public class TokenStore {
    private TokenStore() {}
    private static class TokenPreferences {
        /**
         * Built when TokenPreferences is first touched, so WAApplication.instance must exist by
         * the first getToken or setToken call; mode 0 is private.
         */
        final static SharedPreferences preferences = WAApplication.instance.getSharedPreferences("qingting_shared", 0);

        public static AccessToken readToken() {
            AccessToken token = new AccessToken();
            // An absent key yields an empty accessToken rather than null.
            token.accessToken = preferences.getString("EXT_Access_Token", "");
            return token;
        }

        public static void writeToken(AccessToken token) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("EXT_Access_Token", token.accessToken);
            // commit writes synchronously; its success flag is ignored.
            editor.commit();
        }
    }

    private static TokenStore instance = null;

    public static TokenStore getInstance() {
        if (instance == null) {
            instance = new TokenStore();
        }
        return instance;
    }

    public AccessToken getToken() {
        return TokenPreferences.readToken();
    }

    public void setToken(final AccessToken token) {
        TokenPreferences.writeToken(token);
    }

}
