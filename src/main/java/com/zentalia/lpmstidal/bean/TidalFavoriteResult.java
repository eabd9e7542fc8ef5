package com.zentalia.lpmstidal.bean;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.tidal.callback.FavoriteResultCallback;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects the favorite lists that several requests load at once, one per item type, and hands
 * them to the listener when the last one came (a failed one counts, as null).
 */
public class TidalFavoriteResult {
    private final int expected;
    private final Map<Integer, LPPlayMusicList> results = new LinkedHashMap<>();

    public TidalFavoriteResult(int expected) {
        this.expected = expected;
    }

    public void setResultByType(int type, LPPlayMusicList list, FavoriteResultCallback listener) {
        boolean complete;
        synchronized (results) {
            results.put(type, list);
            complete = results.size() == expected;
        }
        if (complete && listener != null) {
            listener.onFavoriteResult(this);
        }
    }

    public LPPlayMusicList getResultByType(int type) {
        synchronized (results) {
            return results.get(type);
        }
    }
}
