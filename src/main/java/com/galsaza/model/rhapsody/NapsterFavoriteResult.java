package com.galsaza.model.rhapsody;

import com.galsaza.action.rhapsody.FavoriteResultCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

/**
 * The sections of the Napster "my music" summary as their requests answer: 1 playlists,
 * 2 albums, 3 artists, 4 stations, 5 tracks (null when a section failed or was empty). The
 * callback fires once every requested section has answered.
 */
public class NapsterFavoriteResult {

    private final int total;
    private int count;
    public LPPlayMusicList playlists;
    public LPPlayMusicList albums;
    public LPPlayMusicList artists;
    public LPPlayMusicList stations;
    public LPPlayMusicList tracks;

    public NapsterFavoriteResult(int total) {
        this.total = total;
    }

    /** Records one section's answer; the sections may answer in any order and on any thread. */
    public synchronized void setResultByType(int type, LPPlayMusicList result, FavoriteResultCallback callback) {
        count++;
        switch (type) {
            case 1:
                playlists = result;
                break;
            case 2:
                albums = result;
                break;
            case 3:
                artists = result;
                break;
            case 4:
                stations = result;
                break;
            case 5:
                tracks = result;
                break;
            default:
                break;
        }
        if (count == total && callback != null) {
            callback.onFavoriteLoaded(this);
        }
    }
}
