package com.galsaza.view.pagesdevconfig.bt_transmitter.data;

/**
 * Reply of getbtstatus (mStatus, see BTDeviceUtils.BT_Status) and the server mode that
 * startbtserver/stopbtserver send (mServer).
 */
public class BTStatus {
    public int mStatus = -1;
    public int mServer = 0;
}
