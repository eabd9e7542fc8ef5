package com.lib.music.callback;

/**
 * Outcome of loading the speaker's Amazon Music account: loaded (onSuccess), nobody signed in on
 * the speaker (onCancel), the request failed (onError), or it ended without an answer (onFinish).
 */
public interface AccountCallback {
    void onFinish();

    void onCancel();

    void onError();

    void onSuccess();
}
