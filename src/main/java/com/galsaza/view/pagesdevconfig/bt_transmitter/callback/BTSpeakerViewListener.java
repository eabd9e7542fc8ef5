/*
 * Declares view hooks for a speaker and Bluetooth device pair: show connect, delete or history,
 * and switch the loading state.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.callback;

import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;

public interface BTSpeakerViewListener {
    void showConnect(DeviceItem item1, BTDeviceItem item2);

    void setLoading(boolean isLoading);

    void showDelete(DeviceItem device_item, BTDeviceItem bt_item);

    void showHistory(DeviceItem device_item, BTDeviceItem bt_item);
}
