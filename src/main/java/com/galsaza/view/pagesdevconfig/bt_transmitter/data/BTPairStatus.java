package com.galsaza.view.pagesdevconfig.bt_transmitter.data;

/**
 * Reply of getbtpairstatus / getbtPairDevStat: the "result" value, see BTDeviceUtils.BT_PairStatus.
 */
public class BTPairStatus {
    public int mPairStatus = -1;
}
