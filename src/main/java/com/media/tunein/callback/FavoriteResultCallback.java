package com.media.tunein.callback;

/** The steps of a TuneIn sign-in (or a favourite change) that a page follows. */
public interface FavoriteResultCallback {
    void onLoading();

    void onSuccess();

    void onError();

    void onCancel();
}
