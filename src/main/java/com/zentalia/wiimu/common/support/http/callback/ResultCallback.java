package com.zentalia.wiimu.common.support.http.callback;

/**
 * Result of a request to a speaker's HTTP API: the parsed value, or the failure. Callers report a
 * failure as onFailure or onError and listeners override either one; each reaches the one that is
 * overridden.
 */
public abstract class ResultCallback<T> {

    private boolean inFailure;

    /** The request is about to be sent. */
    public void onStart() {
    }

    public abstract void onSuccess(T result);

    /** The request has ended, after onSuccess or the failure. */
    public void onCompleted() {
    }

    public void onFailure(Exception e) {
        if (!inFailure) {
            inFailure = true;
            try {
                onError(e);
            } finally {
                inFailure = false;
            }
        }
    }

    public void onError(Exception e) {
        if (!inFailure) {
            inFailure = true;
            try {
                onFailure(e);
            } finally {
                inFailure = false;
            }
        }
    }
}
