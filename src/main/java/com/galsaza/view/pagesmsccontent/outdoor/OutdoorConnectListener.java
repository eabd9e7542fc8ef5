package com.galsaza.view.pagesmsccontent.outdoor;

/** The end of an outdoor (Bluetooth-only) connection: the speaker's uuid, or why it failed. */
public interface OutdoorConnectListener {
    void onSuccess(String uuid);

    void onFailure(Exception exception);
}
