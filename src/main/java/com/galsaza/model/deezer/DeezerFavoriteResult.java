/*
 * Collects Deezer favorite lists as they arrive by type, possibly from several threads, and
 * notifies a callback once the expected number of results has been set.
 */
package com.galsaza.model.deezer;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.galsaza.action.deezer.DeezerApi;

public class DeezerFavoriteResult {
    private int mCount;
    public LPPlayMusicList playlists;
    public LPPlayMusicList artists;
    public LPPlayMusicList albums;
    public LPPlayMusicList tracks;

    /**
     * Type codes are 1 playlists, 2 albums, 3 artists and 5 tracks; any other code returns null.
     */
    public LPPlayMusicList getResultByType(int type) {
        switch (type) {
            case 1:
                return playlists;
            case 2:
                return albums;
            case 3:
                return artists;
            case 5:
                return tracks;
        }
        return null;
    }

    /**
     * Synchronized so the counter and the fields change together. Every call counts, even one with
     * an unknown type. Because mCount is never reset, each call after the count reaches total
     * fires the callback again.
     */
    public synchronized void setResultByType(int resultType, int total, LPPlayMusicList result, DeezerApi.FavoriteResultCallback c) {
        mCount++;
        switch (resultType) {
            case 1:
                playlists = result;
                break;
            case 2:
                albums = result;
                break;
            case 3:
                artists = result;
                break;
            case 5:
                tracks = result;
                break;
        }

        if (mCount >= total)
            c.onFavoriteLoaded(this);
    }

}
