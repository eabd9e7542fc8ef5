package com.galsaza.model;

import java.io.Serializable;

/**
 * A device's firmware update as the forced-update page shows it: whether it must update, the
 * versions, the progress (percent) and the state (1 while it updates).
 */
public class DeviceUpdateInfo implements Serializable {
    public boolean needUpdate = false;
    public int progress = 0;
    public int state = 0;
    public String deviceName = "";
    public String currentVersion = "";
    public String destVersion = "";
}
