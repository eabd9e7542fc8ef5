package com.galsaza.action.rhapsody;

import com.galsaza.model.rhapsody.NapsterFavoriteResult;

/**
 * Receives the summary of the user's Napster library once NapsterFavoriteResult holds every
 * requested section, or the error.
 */
public interface FavoriteResultCallback {

    void onFavoriteLoaded(NapsterFavoriteResult result);
}
