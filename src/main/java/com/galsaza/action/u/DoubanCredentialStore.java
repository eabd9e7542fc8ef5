/*
 * Keeps a Douban account and password in static fields and in a private preferences file, where
 * they are stored as one string with each value followed by a fixed delimiter. Saving updates both
 * places and clearing empties both. Loading reads only the file and leaves the static fields as
 * they are.
 */
package com.galsaza.action.u;

import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

public class DoubanCredentialStore {

    private static class PrefsStore {

        final static SharedPreferences prefs = WAApplication.instance
            .getSharedPreferences("douban_shared", 0);

        /**
         * With nothing saved, returns two empty strings; otherwise splits on the delimiter, which
         * drops trailing empty parts, so an empty password gives one element, and an account or
         * password that contains the delimiter gives extra ones.
         */
        public static String[] read() {
            String ext  = prefs.getString("#EXT_ASSERT#", null);
            String[] rtn;
            if (ext == null) {
                rtn = new String[] {
                    "", ""
                };
            }
            else {
                rtn = ext.split("#EXT_ASSERT#");
            }
            return rtn;
        }

        public static void write(String account, String password) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("#EXT_ASSERT#", account + "#EXT_ASSERT#" + password + "#EXT_ASSERT#");
            editor.commit();
        }
    }
    public static String account = "", password = "";

    public static String[] loadCredentials() {
        return PrefsStore.read();
    }

    public static void clearCredentials() {
        account = password = "";
        PrefsStore.prefs.edit().remove("#EXT_ASSERT#").commit();
    }

    public static void saveCredentials(String acnt, String pw) {
        account = acnt;
        password = pw;
        PrefsStore.write(account, password);
    }
}
