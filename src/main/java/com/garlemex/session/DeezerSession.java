/*
 * Keeps the signed-in Deezer session: user info in a static field that only saveUserInfo sets,
 * plus the saved account and remember flag kept in DeezerManager's preferences. buildAuthorization
 * combines that user info with buildUserAgent and getGmtDate into a hashed, Base64-encoded header
 * value, and it returns an empty string until saveUserInfo has stored user info. updateTimeOffset
 * copies the public IP and the server clock offset from responses into the same user info, so
 * later tokens carry the server's view of the time.
 */
package com.garlemex.session;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.garlemex.session.url.DeezerUrls;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmdpkit.utils.PreferenceUtils;
import com.zentalia.lpmsdeezer.bean.DeezerUserInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Response;

public class DeezerSession {

    /**
     * Null until saveUserInfo runs; every reader in this class checks for null before use.
     */
    private static DeezerUserInfo userInfo;
    /**
     * SimpleDateFormat keeps mutable state, so each format and parse call here runs inside a block
     * synchronized on DeezerSession.class.
     */
    private static DateFormat dateFormat;

    public static void clearAccount(){
        PreferenceUtils.remove2(DeezerManager.INSTANCE.getPreferences(), "deezer_account");
    }

    /**
     * Changes only the in-memory user info; the account stored in preferences is left as is, and
     * nothing happens when no user info is held.
     */
    public static void clearUserId(){
        DeezerUserInfo deezerUserInfo = getUserInfo();
        if(null != deezerUserInfo){
            deezerUserInfo.setUserId("");
        }
    }

    public static String buildAuthorization(String urlPath) {
        DeezerUserInfo deezerInfo = DeezerSession.getUserInfo();
        if (deezerInfo == null) {
            return "";
        }
        // build token
        // token = hash(hash(secret;uuid) + ";" + uuid + ";" + userAgent + ";" + publicIp + ";" + gmtDate + ";" + urlPath)
        String workerToken = CryptoUtils.hash(deezerInfo.getSecret() + ";" + deezerInfo.getUuid());

        // The first hash, of secret and uuid, feeds a second hash over uuid, user agent, public
        // IP, current GMT date and urlPath, so the token changes with any of these, including from
        // one second to the next.
        String token = CryptoUtils.hash(
                workerToken + ";" + deezerInfo.getUuid() + ";" +
                        buildUserAgent() + ";" +
                        deezerInfo.getPublicIP() + ";" +
                        getGmtDate() + ";" +
                        urlPath);

        String auth = deezerInfo.getUuid() + ":" + token;
        auth = Base64.encodeToString(auth.getBytes(), Base64.DEFAULT);
        // Base64.DEFAULT wraps its output with newline characters, including one at the end;
        // removing them keeps the header value on one line. The result decodes to uuid:token.
        return auth.replaceAll("\n", "");
    }

    /**
     * Reads the JSON written by saveAccount and decrypts the password in place before returning;
     * when parsing yields no object, that null is returned unchanged.
     */
    public static LPAccount getAccount(){
        String json = PreferenceUtils.getString(DeezerManager.INSTANCE.getPreferences(), "deezer_account");
        LPAccount deezerAccount = JsonUtils.fromJson(json, LPAccount.class);
        if(null != deezerAccount){
            deezerAccount.setUserPassword(CryptoUtils.decrypt(DeezerManager.INSTANCE.getContext(), deezerAccount.getUserPassword()));
        }
        return deezerAccount;
    }

    public static boolean isAccountRemembered(){
        return PreferenceUtils.getBoolean(DeezerManager.INSTANCE.getPreferences(), "deezer_account_remember");
    }

    public static DeezerUserInfo getUserInfo() {
        return userInfo;
    }

    private static synchronized DateFormat getDateFormat() {
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("E, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        }
        return dateFormat;
    }

    /**
     * The stored offset is in seconds, so it is scaled to milliseconds before being added; an
     * offset of 120 moves the formatted time two minutes ahead of the device clock. With no user
     * info the device clock is used as is.
     */
    public static String getGmtDate() {
        //get device offset
        long offset = 0;
        if (DeezerSession.getUserInfo() != null) {
            offset = DeezerSession.getUserInfo().getOffset() * 1000;//调整毫秒
        }
        Date now = new Date(System.currentTimeMillis() + offset);
        synchronized (DeezerSession.class) {
            return getDateFormat().format(now);
        }
    }

    /**
     * Produces project(hw="..."; fw="..."; fn="...") +Companion(app="versionCode";
     * os="Android/release"; hw="model"). With no context or no user info the result is empty, and
     * if a lookup throws partway, the text appended so far is returned.
     */
    public static String buildUserAgent() {
        DeezerUserInfo deezerUserInfo = getUserInfo();
        Context context = DeezerManager.INSTANCE.getContext();
        StringBuilder buff = new StringBuilder();

        if(null != context && null != deezerUserInfo){
            try {
                buff.append(deezerUserInfo.getProject());
                buff.append("(hw=\"").append(deezerUserInfo.getHardware()).append("\"; ");
                buff.append("fw=\"").append(deezerUserInfo.getFirmware()).append("\"; ");
                buff.append("fn=\"").append(deezerUserInfo.getDeviceName()).append("\")");
                PackageInfo mPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES);
                buff.append(" +Companion(app=\"").append(mPackageInfo.versionCode).append("\"; ");
                buff.append("os=\"").append("Android/").append(Build.VERSION.RELEASE).append("\"; ");
                buff.append("hw=\"").append(CryptoUtils.escape(Build.MODEL)).append("\")");
            } catch (Exception e) {

            }
        }
        Log.e("LPMSDeezer", "userAgent = " + buff.toString());
        return buff.toString();
    }

    public static synchronized void saveAccount(LPAccount deezerAccount) {
        String json = JsonUtils.toJson(deezerAccount);
        LogUtils.e("LPMSDeezer", "saveDeezerAccount");
        PreferenceUtils.putString(DeezerManager.INSTANCE.getPreferences(), "deezer_account", json);
    }

    public static synchronized void saveAccountRemembered(boolean isRemember){
        LogUtils.e("LPMSDeezer", "saveDeezerAccountRemember = " + isRemember);
        PreferenceUtils.putBoolean(DeezerManager.INSTANCE.getPreferences(), "deezer_account_remember", isRemember);
    }

    /**
     * A null argument keeps the previous user info. Otherwise a base URL lacking a trailing slash
     * gets one, so DeezerUrls can append paths directly; then the secret and password on the
     * caller's object are replaced by their CryptoUtils.encrypt results keyed with the uuid, and
     * only then is the object published.
     */
    public static synchronized void saveUserInfo(DeezerUserInfo deezerUserInfo) {
        LogUtils.e("LPMSDeezer", "saveUserInfoFromDevice");
        if(null == deezerUserInfo){
            LogUtils.e("LPMSDeezer", "saveUserInfoFromDevice = null");
            return;
        }

        if(!TextUtils.isEmpty(deezerUserInfo.getBaseUrl())){
            String add = "/";
            if(deezerUserInfo.getBaseUrl().endsWith("/"))
                add = "";
            DeezerUrls.baseUrl = deezerUserInfo.getBaseUrl()+add;
        }

        String uuid = deezerUserInfo.getUuid();
        String encryUserId = CryptoUtils.encrypt(uuid, deezerUserInfo.getSecret(),DeezerManager.INSTANCE.getContext());
        deezerUserInfo.setSecret(encryUserId);
        String encryPassword = CryptoUtils.encrypt(deezerUserInfo.getUuid(), deezerUserInfo.getPassword(),DeezerManager.INSTANCE.getContext());
        deezerUserInfo.setPassword(encryPassword);
        userInfo = deezerUserInfo;
    }

    /**
     * Does nothing without a response or user info. The offset is server Date minus device time in
     * whole seconds: a server 90 seconds ahead gives 90, which getGmtDate adds back. The public IP
     * is set before the date is parsed, so it still updates when parsing throws; the exception is
     * printed and the old offset kept.
     */
    public static void updateTimeOffset(Response response) {
        if (response == null)
            return;
        if (getUserInfo() != null) {
            try {
                String ip = response.header("X-Client-Ip");//get the public ip
                if (!TextUtils.isEmpty(ip)) {
                    getUserInfo().setPublicIP(ip);
                }
                String serverTimeStr = response.header("Date");
                // Thu, 01 Nov 2018 08:39:00 GMT
                if (!TextUtils.isEmpty(serverTimeStr)) {
                    Date serverTime;
                    synchronized (DeezerSession.class) {
                        serverTime = getDateFormat().parse(serverTimeStr);
                    }
                    if (serverTime != null) {
                        long offset = serverTime.getTime() / 1000 - System.currentTimeMillis() / 1000;
                        getUserInfo().setOffset(offset);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
