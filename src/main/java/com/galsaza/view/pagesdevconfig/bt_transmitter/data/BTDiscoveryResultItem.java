package com.galsaza.view.pagesdevconfig.bt_transmitter.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of getbtdiscoveryresult: the scan state (4 = scan finished) and the devices found so far.
 */
public class BTDiscoveryResultItem {
    public int status_scan = -1;
    public List<BTDeviceItem> btDeviceItemList = new ArrayList<>();
}
