package com.sdk.tunein.callback;

/** Outcome of following or unfollowing a TuneIn station on the speaker's account. */
public interface PairingTypes {
    void onSuccess();

    void onError();
}
