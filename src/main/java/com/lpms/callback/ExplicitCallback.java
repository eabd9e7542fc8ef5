package com.lpms.callback;

/** Result of switching explicit content on or off for a music service. */
public interface ExplicitCallback {
    void onSuccess();

    void onError(Exception e);
}
