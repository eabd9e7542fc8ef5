package com.galsaza.action.qobuz;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzGetUserInfoItem;
import com.galsaza.model.qobuz.playlist.GenresItem;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Qobuz session of the app: the user each speaker is signed in with, the login the phone
 * keeps, the chosen streaming quality (1 MP3, 2 CD, 3 and 4 HiRes) and the genres the browse
 * lists are filtered by.
 */
public class PlaybackSettingsManager {
    private static final PlaybackSettingsManager INSTANCE = new PlaybackSettingsManager();
    static final String PREFS = "qobuz_playback_settings";
    static final String KEY_QUALITY = "streaming_quality";
    private static final String KEY_LOGIN = "login_user";
    private static final String KEY_GENRE_IDS = "genre_ids";
    /** CD quality until the user picks another one. */
    static final int DEFAULT_QUALITY = 2;

    private final Map<String, QobuzGetUserInfoItem> userInfoByDevice = new HashMap<>();
    private QobuzGetUserInfoItem currentUserInfo;
    private List<QobuzBaseItem> genres;

    private PlaybackSettingsManager() {
    }

    public static PlaybackSettingsManager getInstance() {
        return INSTANCE;
    }

    static SharedPreferences prefs() {
        return WAApplication.instance.getSharedPreferences(PREFS, 0);
    }

    private static String currentUuid() {
        DeviceItem device = WAApplication.instance.currentDevice;
        return device == null ? "" : device.uuid;
    }

    // --- user ---

    /** The user the current speaker is signed in with; an empty item when none is known. */
    public synchronized QobuzGetUserInfoItem getUserInfo() {
        return currentUserInfo != null ? currentUserInfo : new QobuzGetUserInfoItem();
    }

    /** The user the speaker with this uuid is signed in with; an empty item when none is known. */
    public synchronized QobuzGetUserInfoItem getUserInfo(String uuid) {
        QobuzGetUserInfoItem item = userInfoByDevice.get(uuid == null ? "" : uuid);
        if (item == null && currentUserInfo != null && TextUtils.equals(uuid, currentUuid())) {
            item = currentUserInfo;
        }
        return item != null ? item : new QobuzGetUserInfoItem();
    }

    /** Sets the user of the current speaker; null signs it out. */
    public synchronized void setUserInfo(QobuzGetUserInfoItem item) {
        currentUserInfo = item;
        String uuid = currentUuid();
        if (item == null) {
            userInfoByDevice.remove(uuid);
        } else {
            userInfoByDevice.put(uuid, item);
        }
    }

    public void updateUserInfo(QobuzGetUserInfoItem item) {
        setUserInfo(item);
    }

    /** Keeps the signed-in user on the phone, so that later pages and runs know the login. */
    public void saveUserInfo(QobuzGetUserInfoItem item) {
        SharedPreferences.Editor editor = prefs().edit();
        if (item == null) {
            editor.remove(KEY_LOGIN);
        } else {
            editor.putString(KEY_LOGIN, new Gson().toJson(item));
        }
        editor.commit();
    }

    /** The login kept on the phone, or null. */
    public QobuzGetUserInfoItem getLoginInfo() {
        String json = prefs().getString(KEY_LOGIN, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, QobuzGetUserInfoItem.class);
        } catch (Exception e) {
            return null;
        }
    }

    public QobuzGetUserInfoItem getLoginUser() {
        return getLoginInfo();
    }

    /** Forgets the signed-in users (after a logout); the kept login and settings stay. */
    public synchronized void clearSession(Object unused) {
        currentUserInfo = null;
        userInfoByDevice.clear();
    }

    // --- streaming quality ---

    public int getStreamingQuality() {
        return prefs().getInt(KEY_QUALITY, DEFAULT_QUALITY);
    }

    public void setStreamingQuality(int quality) {
        prefs().edit().putInt(KEY_QUALITY, quality).apply();
    }

    public int getQualityLevel() {
        return getStreamingQuality();
    }

    public int getQuality() {
        return getStreamingQuality();
    }

    // --- genre filter ---

    /** The genre list last loaded, with the user's checks. */
    public synchronized List<QobuzBaseItem> getGenres() {
        return genres;
    }

    public synchronized List<QobuzBaseItem> getPlaylistItems() {
        return genres;
    }

    /** Keeps the genre list and stores the ids of the checked genres. */
    public synchronized void setGenres(List<QobuzBaseItem> list) {
        genres = list;
        prefs().edit().putString(KEY_GENRE_IDS, checkedIds(list)).apply();
    }

    /**
     * The comma-separated ids of the checked genres for the "genre_ids" parameter; empty when
     * every genre (or none) is checked, which means no filter.
     */
    public synchronized String getGenreIds() {
        if (genres == null) {
            return prefs().getString(KEY_GENRE_IDS, "");
        }
        return checkedIds(genres);
    }

    public String getSelectedIds() {
        return getGenreIds();
    }

    private static String checkedIds(List<QobuzBaseItem> list) {
        if (list == null) {
            return "";
        }
        StringBuilder ids = new StringBuilder();
        int checked = 0;
        for (QobuzBaseItem item : list) {
            if (item instanceof GenresItem && ((GenresItem) item).bChecked) {
                if (ids.length() > 0) {
                    ids.append(",");
                }
                ids.append(((GenresItem) item).id);
                checked++;
            }
        }
        return checked == list.size() ? "" : ids.toString();
    }
}
