package com.galsaza.view.pagesmsccontent.devices.callback;

import com.galsaza.view.pagesmsccontent.soundtrack.bean.SoundtrackDeviceItem;

import java.util.List;

/**
 * Receives the devices that support Soundtrack, each with whether it is paired, once every device
 * has answered; or the error when there is no such device.
 */
public interface DeviceListCallback {
    void onSuccess(List<SoundtrackDeviceItem> list);

    void onError(Exception e);
}
