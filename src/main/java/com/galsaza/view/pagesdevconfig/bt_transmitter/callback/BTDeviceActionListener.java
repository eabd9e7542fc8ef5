/*
 * Declares the four Bluetooth actions on a speaker and Bluetooth device pair; BTSpeakerPresenter
 * implements each one by calling the model and updating its view.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.callback;

import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;

public interface BTDeviceActionListener {
    void connect(DeviceItem device_item, BTDeviceItem bt_item);

    void disconnect(DeviceItem device_item, BTDeviceItem bt_item);

    void deleteHistory(DeviceItem device_item, BTDeviceItem bt_item);

    void getHistory(DeviceItem device_item, BTDeviceItem bt_item);
}
