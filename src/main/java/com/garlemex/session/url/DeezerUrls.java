/*
 * Builds Deezer endpoint URLs from a mutable base URL, which DeezerSession.saveUserInfo replaces,
 * and keeps the chosen favorite-tracks sort in DeezerManager's preferences. getPlayUrl picks
 * between a sorted collection URL and a plain track URL.
 */
package com.garlemex.session.url;

import android.text.TextUtils;

import com.garlemex.session.DeezerManager;
import com.zentalia.lpmdpkit.utils.PreferenceUtils;
import com.zentalia.lpmsdeezer.bean.LPDeezerPlayItem;
import com.zentalia.lpmsdeezer.bean.LPDeezerSortItem;

import java.util.List;

public class DeezerUrls {

    public static String baseUrl = "https://0000000000.airable.io/"; // 确保 以 "/" 结尾
    /**
     * The getters concatenate at call time, so they pick up a base URL replaced later.
     */
    public static String getDeezerUrl() {
        return baseUrl + "deezer";
    }

    public static String getAuthenticateUrl() {
        return baseUrl + "deezer/authenticate";
    }

    public static String favoriteOrderKey = "deezer_favorite_tracks_order";
    /**
     * Keeps the stored sort only if it equals the value of some non-null entry in sortList,
     * otherwise falls back to the first entry's value: a stored date checked against entries title
     * and artist returns title. With a null or empty list the stored value is returned unchecked,
     * and a null first entry also leaves it unchanged.
     */
    public static String getFavoriteOrder(List<LPDeezerSortItem> sortList) {
        String sort = PreferenceUtils.getString(DeezerManager.INSTANCE.getPreferences(),favoriteOrderKey);
        if (sortList != null && !sortList.isEmpty()) {
            boolean sortExist = false;
            if (!TextUtils.isEmpty(sort)) {
                for (LPDeezerSortItem tmpSort : sortList) {
                    if (tmpSort != null) {
                        if (sort.equals(tmpSort.getValue())) {
                            sortExist = true;
                            break;
                        }
                    }
                }
            }
            if (!sortExist) {
                if (sortList.get(0) != null) {
                    sort = sortList.get(0).getValue();
                }
            }
        }
        return sort;
    }

    public static String getPlayUrl(LPDeezerPlayItem lpDeezerPlayItem){
        if(null != lpDeezerPlayItem){
            if (lpDeezerPlayItem.isCollectionTracks()) {
                return lpDeezerPlayItem.getOrderUrl(getFavoriteOrder(lpDeezerPlayItem.getSortList()));
            }else {
                return lpDeezerPlayItem.getTrackUrl();
            }
        }else {
            return "";
        }
    }

    public static String getTrackUrl(String itemId) {
        return baseUrl + "deezer/track/" + itemId;
    }

    public static void saveFavoriteOrder(String sort) {
        PreferenceUtils.putString(DeezerManager.INSTANCE.getPreferences(),favoriteOrderKey, sort);
    }

}
