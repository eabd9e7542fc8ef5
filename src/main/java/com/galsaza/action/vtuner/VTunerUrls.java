package com.galsaza.action.vtuner;

import android.text.TextUtils;

/**
 * Primary and backup servers share one path layout, so every builder swaps only the base.
 */
public class VTunerUrls {
    /**
     * Null or empty gives false; the marker is matched anywhere in the url.
     */
    public static boolean isRecentUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.contains("RecentXML.asp?empty=");
        } else {
            return false;
        }
    }

    /**
     * Null or empty gives false. Matches getFavListUrl output from either server.
     */
    public static boolean isFavUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            return url.contains("FavXML.asp?empty=");
        } else {
            return false;
        }
    }

    /** The primary and backup servers' base; a test points them at a local server. */
    static String primaryBaseUrl = "http://uyesee.vtuner.com/setupapp/uyesee/asp/browsexml/";
    static String backupBaseUrl = "http://uyesee2.vtuner.com/setupapp/uyesee/asp/browsexml/";

    private static String getPrimaryBaseUrl() {
        return primaryBaseUrl;
    }

    private static String getBackupBaseUrl() {
        return backupBaseUrl;
    }

    /**
     * token login url on the backup or primary server
     *
     * @param backup true for the backup server
     * @return url
     */
    public static String getTokenLoginUrl(boolean backup) {
        String baseUrl = backup ? getBackupBaseUrl() : getPrimaryBaseUrl();
        return baseUrl + "loginXML.asp?token=0";
    }

    /**
     * Always the primary server; getBackupLoginUrl is the backup counterpart.
     */
    public static String getLoginUrl() {
        return getPrimaryBaseUrl() + "loginXML.asp";
    }

    /**
     * login url with mac on the backup or primary server
     *
     * @param backup true for the backup server
     * @return url format
     */
    public static String getLoginUrlWithMac(boolean backup) {
        // Format argument is the mac, e.g. String.format(getLoginUrlWithMac(false), mac).
        String baseUrl = backup ? getBackupBaseUrl() : getPrimaryBaseUrl();
        return baseUrl + "loginXML.asp?mac=%s&dlang=eng";
    }

    /**
     * fav list url on the backup or primary server
     *
     * @param backup true for the backup server
     * @return url
     */
    public static String getFavListUrl(boolean backup) {
        String baseUrl = backup ? getBackupBaseUrl() : getPrimaryBaseUrl();
        return baseUrl + "FavXML.asp?empty=";
    }

    /**
     * add fav url on the backup or primary server
     *
     * @param backup true for the backup server
     * @return url format
     */
    public static String getAddFavUrl(boolean backup) {
        // Format arguments in order: mac, then station id. String.format inserts them without
        // URL-encoding.
        String baseUrl = backup ? getBackupBaseUrl() : getPrimaryBaseUrl();
        return baseUrl + "AddFav.asp?empty=&mac=%s&stationid=%s";
    }

    /**
     * remove fav url on the backup or primary server
     *
     * @param backup true for the backup server
     * @return url format
     */
    public static String getRemoveFavUrl(boolean backup) {
        // Format arguments in order: mac, then the favourite's ID.
        String baseUrl = backup ? getBackupBaseUrl() : getPrimaryBaseUrl();
        return baseUrl + "RemoveFavs.asp?empty=&mac=%s&ID=%s&ShowID=0&sFavName=My__Favorites&dlang=eng";
    }

    /**
     * search url on the backup or primary server
     *
     * @param backup true for the backup server
     * @return url format
     */
    public static String getSearchUrl(boolean backup) {
        // Format arguments: search text and mac as strings, then start and end item numbers as
        // integers, e.g. ("jazz", mac, 1, 20). A non-integer for %d throws
        // IllegalFormatConversionException.
        String baseUrl = backup ? getBackupBaseUrl() : getPrimaryBaseUrl();
        return baseUrl + "Search.asp?sSearchtype=2&search=%s&mac=%s&dlang=eng&startitems=%d&enditems=%d&fver=3";
    }

    /**
     * backup loginXML
     *
     * @return url
     */
    public static String getBackupLoginUrl() {
        return getBackupBaseUrl() + "loginXML.asp";
    }

    public static String getDeviceKey() {
        return "YOUR_DEVICE_KEY";
    }

    public static String getSessionKey() {
        return "YOUR_SESSION_KEY";
    }
}
