package com.galsaza.view.pagesdevconfig.bt_transmitter.data;

import java.io.Serializable;

/**
 * One Bluetooth device in a list the speaker reports (history or discovery): its name, address,
 * connect state (ct: 1 connected, 0 not) and role ("Audio Sink" for speakers/headphones).
 * bItemMoreOption is view state: the row whose action menu is opened.
 */
public class BTDeviceItem implements Serializable {
    public String name = "";
    public String ad = "";
    public int ct = 0;
    public String role = "";
    public boolean bItemMoreOption = false;
}
