package com.galsaza.view.pagesmsccontent.rhapsody.napster.callback;

/**
 * Answer of a Napster favourite check: onResult with whether the track is a favourite, or
 * onError when the request or its reply failed.
 */
public interface FavoriteListener {
    void onResult(boolean favorite);

    void onError(Exception e);
}
