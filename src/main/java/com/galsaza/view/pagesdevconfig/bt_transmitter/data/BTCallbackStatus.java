package com.galsaza.view.pagesdevconfig.bt_transmitter.data;

/**
 * Outcome of a Bluetooth action command: mStatus is "OK" or "FAILED", mRequestUrl the command
 * template that was sent, by which the presenters tell the replies apart.
 */
public class BTCallbackStatus {
    public String mStatus = "";
    public String mRequestUrl = "";
}
