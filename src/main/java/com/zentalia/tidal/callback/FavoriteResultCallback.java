package com.zentalia.tidal.callback;

import com.zentalia.lpmstidal.bean.TidalFavoriteResult;

/**
 * Receives the outcome of a favorite operation as a TidalFavoriteResult.
 */
public interface FavoriteResultCallback {
    public void onFavoriteResult(TidalFavoriteResult result);
}
