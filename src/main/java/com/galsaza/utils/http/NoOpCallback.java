package com.galsaza.utils.http;

/**
 * Discards the result; a failure goes on to onFailure and onError2 (one failure, two names), which
 * callers override.
 */
public class NoOpCallback extends HttpClient.ResultCallback {
    private boolean inFailure;

    /** The result also reaches onSuccess7, the name some callers override. */
    @Override
    public void onSuccess(Object o) {
        onSuccess7(o);
    }

    public void onSuccess7(Object o) {
    }

    @Override
    public void onFailure(Exception e) {
        if (!inFailure) {
            inFailure = true;
            try {
                onError2(e);
            } finally {
                inFailure = false;
            }
        }
    }

    public void onError2(Exception e) {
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
