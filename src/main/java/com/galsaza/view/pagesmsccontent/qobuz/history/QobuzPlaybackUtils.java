/*
 * Converts album track data into Qobuz play-queue objects and keeps per-key sort order and shuffle
 * flags in the qobuz_sort_data preferences. toPlayMusicList builds one header plus one item per
 * non-null AlbumInfo via toPlayItem. Each get/set pair shares its key, and shuffle keys get the
 * qobuz_shuffle_state: prefix.
 */
package com.galsaza.view.pagesmsccontent.qobuz.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.PreferenceUtils;
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayHeader;
import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;
import com.galsaza.action.qobuz2.QobuzManager;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

public class QobuzPlaybackUtils {
    /**
     * Null input yields an empty item rather than null. The numeric Singer_ID and song_id values
     * are stored as strings via String.valueOf.
     */
    public static QobuzPlayItem toPlayItem(AlbumInfo data) {
        QobuzPlayItem item = new QobuzPlayItem();
        if (data == null) return item;

        item.setTrackName(data.title);
        item.setTrackArtist(data.artist);
        item.setArtistId(String.valueOf(data.Singer_ID));
        item.setAlbumName(data.album);
        item.setAlbumId(data.AlbumId);
        item.setTrackImage(data.albumArtURI);
        item.setTrackId(String.valueOf(data.song_id));
        item.setTrackUrl(data.playUri);
        return item;
    }

    public static LPPlayMusicList toPlayMusicList(List<AlbumInfo> albumInfos) {
        LPPlayMusicList playMusicList = new LPPlayMusicList();

        playMusicList.setAccount(QobuzApi.getAccount());

        LPPlayHeader header = new QobuzPlayHeader();
        header.setMediaSource("Qobuz");

        // Fall back to the stored quality setting when none is given
        header.setQuality(QobuzManager.AudioQualityHelper.getQuality());
        if (TextUtils.isEmpty(header.getQuality())) {
            header.setQuality(String.valueOf(PlaybackSettingsManager.getInstance().getQuality()));
        }
        playMusicList.setHeader(header);

        List qobuzPlayItems = new ArrayList<>();
        // Null entries are skipped, and a null list yields an empty queue that still has its
        // header.
        if (albumInfos != null) {
            for (AlbumInfo item : albumInfos) {
                if (item != null) {
                    // Overwritten on each pass, so the header ends with the last non-null item's
                    // title; with no items it is never set.
                    header.setHeadTitle(item.title);
                    QobuzPlayItem playItem = toPlayItem(item);
                    qobuzPlayItems.add(playItem);
                }
            }
        }

        playMusicList.setList(qobuzPlayItems);
        return playMusicList;
    }

    /**
     * A negative stored value falls back to a default: 2 for the favorite albums and favorite
     * artists keys, and 0 for any other key.
     */
    public static int getSortOrder(String key) {
        SharedPreferences preferences = WAApplication.instance.getSharedPreferences("qobuz_sort_data", Context.MODE_PRIVATE);
        int sortValue = PreferenceUtils.getInt(preferences, key);
        if (sortValue < 0) {
            return "qobuz_favorite_albums_order".equals(key) || "qobuz_favorite_artists_order".equals(key) ? 2 : 0;
        }

        return sortValue;
    }

    public static boolean isShuffleEnabled(String key) {
        // An empty key reads as disabled without opening preferences.
        if (TextUtils.isEmpty(key)) return false;

        SharedPreferences preferences = WAApplication.instance.getSharedPreferences("qobuz_sort_data", Context.MODE_PRIVATE);
        return PreferenceUtils.getBoolean(preferences, "qobuz_shuffle_state:" + key);
    }

    public static void setSortOrder(String key, int value) {
        SharedPreferences preferences = WAApplication.instance.getSharedPreferences("qobuz_sort_data", Context.MODE_PRIVATE);
        PreferenceUtils.putInt(preferences, key, value);
    }

    public static void setShuffleEnabled(String key, boolean value) {
        if (TextUtils.isEmpty(key)) return;

        SharedPreferences preferences = WAApplication.instance.getSharedPreferences("qobuz_sort_data", Context.MODE_PRIVATE);

        // Disabling removes the entry instead of storing false, so only enabled keys stay in the
        // file.
        if (value) {
            PreferenceUtils.putBoolean(preferences, "qobuz_shuffle_state:" + key, true);
        } else {
            PreferenceUtils.remove(preferences, "qobuz_shuffle_state:" + key);
        }
    }
}
