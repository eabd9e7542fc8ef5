/*
 * Holds the current Pandora credentials in static fields and persists them to the `pandora_shared`
 * `SharedPreferences` file as one string joined by a marker. `saveLoginInfo` updates memory and
 * storage together. `isLoginOK` and `logout` work only on the in-memory fields, so logging out
 * leaves the stored copy intact, and `getLoginInfo` can still return it.
 */
package com.galsaza.action.pandora;

import android.content.SharedPreferences;

import com.galsaza.app.WAApplication;

import java.io.Serializable;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemPandora;

public class PandoraLoginSessions implements Serializable {
    public static String Name = "";
    public static String Pwd = "";
    public static String Proxy = "";

    public static String[] getLoginInfo(){
        return SessionStore.loadLoginInfo();
    }
    public static String[] getLoginProxyInfo(){
        return getLoginProxyInfo(Proxy);
    }
    public static boolean isLoginOK(){
        // Only the name and password are checked. A blank proxy still counts as logged in.
        if(null != Name && Name.trim().length()>0 && null != Pwd && Pwd.trim().length()>0){
            return true;
        }
        return false;
    }
    public static void logout(){
        Name = "";
        Pwd = "";
        Proxy = "";
    }

    public static void saveLoginInfo(String name,String pwd,String proxy){
        Name = name;
        Pwd = pwd;
        Proxy = proxy;

        SessionStore.storeLoginInfo(name,pwd,proxy);
    }

    /**
     * Splits at the last colon: "host:8080" gives ["host", "8080"]. Input without a colon, or
     * null, gives two empty strings.
     */
    public static String[] getLoginProxyInfo(String proxy){
        String ip = "";
        String port = "";
        if(null != proxy && proxy.contains(":")){
            ip = proxy.substring(0, proxy.lastIndexOf(":"));
            port = proxy.substring(proxy.lastIndexOf(":")+1);
        }
        return new String[]{ip,port};
    }

    public static void saveLoginInfo(SourceItemPandora clone) {
        saveLoginInfo(clone.Login_username, clone.Login_password, clone.Http_proxy);
    }


    /*
        private Stuffs
     */
    private static class SessionStore{
        /**
         * Created on the first use of `SessionStore`, which requires `WAApplication.instance` to
         * already be set.
         */
        static final SharedPreferences prefs = WAApplication.instance.getSharedPreferences("pandora_shared",0);

        public static String[] loadLoginInfo() {
            String info = prefs.getString("#EXT_ASSERT#",null);
            if (null == info){
                return new String[]{"","",""};
            }
            // `String.split` drops trailing empty parts. For example, name "u", password "p" and
            // an empty proxy are stored as "u#EXT_ASSERT#p#EXT_ASSERT#", which comes back as two
            // elements, not three.
            return info.split("#EXT_ASSERT#");
        }

        public static void storeLoginInfo(String name,String pwd,String proxy) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("#EXT_ASSERT#",name+"#EXT_ASSERT#"+pwd+"#EXT_ASSERT#"+proxy);
            // `commit()` writes synchronously on the calling thread.
            editor.commit();
        }
    }

}
