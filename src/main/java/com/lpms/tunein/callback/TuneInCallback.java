package com.lpms.tunein.callback;

/** How a TuneIn account call (such as the logout) went. */
public interface TuneInCallback {
    void onSuccess();

    void onFailure();
}
