package com.lpms.amazon.callback;

/**
 * Told how the Amazon Music sign-in that the speaker handed over ends on the phone.
 */
public interface CompletionCounter {
    void onStart();

    void onCancel();

    void onError();

    void onSuccess();
}
