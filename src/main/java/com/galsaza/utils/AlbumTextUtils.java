package com.galsaza.utils;

import android.text.TextUtils;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceInfoExt;

/**
 * The album line of what a speaker plays: the album name of its track, or "" when the speaker
 * gave none (speakers report a missing album as "unknown" or "un_known").
 */
public final class AlbumTextUtils {
    private AlbumTextUtils() {
    }

    public static String getAlbumText(DeviceInfoExt info) {
        AlbumInfo album = info == null ? null : info.albumInfo;
        if (album == null || TextUtils.isEmpty(album.album)) {
            return "";
        }
        String name = album.album.trim();
        if (name.equalsIgnoreCase("unknown") || name.equalsIgnoreCase("un_known")) {
            return "";
        }
        return name;
    }

    /** The text added after title and artist on a one-line display (Spotify): the album. */
    public static String getExtraText(DeviceInfoExt info) {
        return getAlbumText(info);
    }
}
