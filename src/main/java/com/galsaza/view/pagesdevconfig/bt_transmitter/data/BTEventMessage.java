package com.galsaza.view.pagesdevconfig.bt_transmitter.data;

/**
 * Posted on the EventBus when the speaker notifies a pairing change (BtPairState / BtPairDevAddr).
 */
public class BTEventMessage {
    private final int btPairStatus;
    private final String ad;

    public BTEventMessage(int btPairStatus, String ad) {
        this.btPairStatus = btPairStatus;
        this.ad = ad;
    }

    public int getBTPairStatus() {
        return btPairStatus;
    }

    public String getAd() {
        return ad;
    }
}
