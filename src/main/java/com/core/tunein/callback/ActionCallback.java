package com.core.tunein.callback;

/** The end of a TuneIn account action (follow, unfollow). */
public interface ActionCallback {
    void onSuccess();

    void onError();
}
