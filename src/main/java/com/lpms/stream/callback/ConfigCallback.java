package com.lpms.stream.callback;

/** Result of reading or writing a music service's stream settings on the speaker. */
public interface ConfigCallback {
    void onSuccess(String result);

    void onError(Exception e);
}
