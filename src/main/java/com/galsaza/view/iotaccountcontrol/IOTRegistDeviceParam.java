package com.galsaza.view.iotaccountcontrol;

import android.content.Context;

import com.galsaza.model.DeviceItem;

/**
 * What registering (or renaming) a speaker in the IoT cloud needs: the screen that asks, the
 * device, its name before the change, and whether a loading dialog shows meanwhile.
 */
public class IOTRegistDeviceParam {
    public Context cxt;
    public DeviceItem deviceItem;
    public String oldDeviceName = "";
    public boolean bShowDlg = false;
}
