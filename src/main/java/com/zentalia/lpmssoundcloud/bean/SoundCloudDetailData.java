package com.zentalia.lpmssoundcloud.bean;

import android.content.Context;

import com.media.soundcloud.callback.PlaylistListCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

/**
 * The two sections of a SoundCloud detail page, loaded in parallel: the entry's tracks and the
 * artist's playlists. The callback gets them (tracks first) once both reported; a failed section
 * reports null and is left out, and onError comes when both failed.
 */
public class SoundCloudDetailData {
    private final int itemType;
    private final String artistName;
    private final String id;
    private LPPlayMusicList tracks;
    private LPPlayMusicList playlists;
    private boolean tracksReported;
    private boolean playlistsReported;

    public SoundCloudDetailData(int itemType, String artistName, String id) {
        this.itemType = itemType;
        this.artistName = artistName;
        this.id = id;
    }

    /** @param isTracks true for the tracks section, false for the playlists */
    public void setResultByType(boolean isTracks, Context context, LPPlayMusicList list, PlaylistListCallback callback) {
        List<LPPlayMusicList> result;
        synchronized (this) {
            if (isTracks) {
                tracks = list;
                tracksReported = true;
            } else {
                playlists = list;
                playlistsReported = true;
            }
            if (!tracksReported || !playlistsReported) {
                return;
            }
            result = new ArrayList<>();
            if (tracks != null) {
                result.add(tracks);
            }
            if (playlists != null) {
                result.add(playlists);
            }
        }
        if (callback == null) {
            return;
        }
        if (result.isEmpty()) {
            callback.onError(new Exception("no result for " + artistName + " (" + id + ", type " + itemType + ")"));
        } else {
            callback.onSuccess(result);
        }
    }
}
