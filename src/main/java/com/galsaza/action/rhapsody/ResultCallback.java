package com.galsaza.action.rhapsody;

/**
 * Receives a single parsed Napster object (an artist, a track, a playlist, a text), or the error.
 */
public interface ResultCallback<T> {
    void onSuccess(T result);

    void onFailure(Throwable error);
}
