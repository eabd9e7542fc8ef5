package com.galsaza.action.rhapsody;

import java.util.List;

/**
 * Search results of one type ("artist", "track", "album", "playlist") for the query, or the error
 * for that type.
 */
public interface SearchCallback {
    void onSuccess(List list, String type, String query);

    void onFailure(Throwable error, String type);
}
