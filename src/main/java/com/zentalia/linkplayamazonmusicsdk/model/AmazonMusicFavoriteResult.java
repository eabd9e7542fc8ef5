package com.zentalia.linkplayamazonmusicsdk.model;

import com.media.amazon.callback.ResponseCache;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects the user's library lists by kind (1 playlists, 2 albums, 3 artists, 5 tracks, 6
 * stations) and hands them on together once every kind asked for has reported.
 */
public class AmazonMusicFavoriteResult {
    private final int expected;
    private final Map<Integer, LPPlayMusicList> results = new LinkedHashMap<>();
    private final List<Integer> order = new ArrayList<>();
    private int reported;

    public AmazonMusicFavoriteResult(int expected) {
        this.expected = expected;
    }

    /** The library path (under AmazonUrls.baseUrl) of a kind. */
    public String getPaths(int type) {
        switch (type) {
            case 1:
                return "library/playlists/";
            case 2:
                return "library/albums/";
            case 3:
                return "library/artists/";
            case 6:
                return "library/stations/";
            default:
                return "library/tracks/";
        }
    }

    /** One kind's list, or null when it failed; the last report delivers them all. */
    public void setResultByPath(int type, LPPlayMusicList list, ResponseCache callback) {
        List<LPPlayMusicList> lists;
        synchronized (this) {
            reported++;
            order.add(type);
            if (list != null) {
                results.put(type, list);
            }
            if (reported < expected) {
                return;
            }
            lists = new ArrayList<>();
            for (Integer kind : order) {
                LPPlayMusicList kindList = results.get(kind);
                if (kindList != null && !lists.contains(kindList)) {
                    lists.add(kindList);
                }
            }
        }
        if (callback != null) {
            callback.onSuccess(lists);
        }
    }
}
