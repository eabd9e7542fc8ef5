package com.zentalia.wiimu.common.support.http.callback;

import com.galsaza.utils.http.NoOpCallback;

/**
 * Result of a request to a speaker's HTTP API. It is the app's HTTP callback (a NoOpCallback, so
 * the device-setting calls that take one accept it) with a failure that callers report as
 * onFailure or onError: listeners override either one and each reaches the one overridden.
 * onSuccess receives the reply (an HttpResult, or the parsed value of T).
 */
public class ResultCallback<T> extends NoOpCallback {

    private boolean inFailure;

    /** The request is about to be sent. */
    public void onStart() {
    }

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

    @Override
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
