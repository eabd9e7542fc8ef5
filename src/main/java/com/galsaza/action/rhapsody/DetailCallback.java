package com.galsaza.action.rhapsody;

/**
 * Receives the detail of one item together with the id that was asked for, so that a caller with
 * several requests in flight can tell the answers apart.
 */
public interface DetailCallback<T, K> {
    void onSuccess(T result, K id);

    void onFailure(Throwable error, K id);
}
