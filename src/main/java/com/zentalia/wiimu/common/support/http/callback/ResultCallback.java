package com.zentalia.wiimu.common.support.http.callback;

/**
 * Result of a request to a speaker's HTTP API: onSuccess gets the reply (an HttpResult, or the
 * parsed value of T). Callers report a failure as onFailure or onError; listeners override either
 * one and each reaches the one overridden. Listeners override what they need, and may call
 * super.onSuccess.
 */
public class ResultCallback<T> {

    private boolean inFailure;

    /** The request is about to be sent. */
    public void onStart() {
    }

    public void onSuccess(T result) {
    }

    /** A part of the result, before onSuccess (a browse reports its first page here). */
    public void onNext(T result) {
    }

    /** A failure given as any Throwable; an Exception goes on to onFailure(Exception). */
    public void onFailure(Throwable throwable) {
        onFailure(throwable instanceof Exception ? (Exception) throwable : new Exception(throwable));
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
