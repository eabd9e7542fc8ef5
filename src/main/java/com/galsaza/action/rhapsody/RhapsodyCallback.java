package com.galsaza.action.rhapsody;

import java.util.List;

/**
 * Receives one page of Napster (Rhapsody) catalog items, or the error that stopped the request.
 */
public interface RhapsodyCallback<T> {
    void onSuccess(List<T> list);

    void onFailure(Throwable error);
}
