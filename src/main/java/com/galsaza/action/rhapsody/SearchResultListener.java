package com.galsaza.action.rhapsody;

import java.util.List;

/**
 * The search callback the Napster search pages implement. Results arrive through onResult (or
 * onSearchResult), failures through onError; both carry the result type.
 */
public interface SearchResultListener extends SearchCallback {
    default void onResult(List list, String type, String keyword) {
    }

    default void onSearchResult(List list, String type, String keyword) {
    }

    void onError(Throwable error, String type);

    @Override
    default void onSuccess(List list, String type, String query) {
        onResult(list, type, query);
        onSearchResult(list, type, query);
    }

    @Override
    default void onFailure(Throwable error, String type) {
        onError(error, type);
    }
}
