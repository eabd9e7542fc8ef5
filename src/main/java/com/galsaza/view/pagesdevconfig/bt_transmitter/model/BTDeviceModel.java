/*
 * Asynchronous operations on a device's Bluetooth transmitter: discovery, A2DP sink connect and
 * disconnect, pair status, history and server control. Every method takes the target DeviceItem
 * and a BTCallback, and reports its outcome through that callback's onSuccess or onFailure instead
 * of returning a value.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.model;

import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTStatus;

public interface BTDeviceModel {

    void get_bt_status(DeviceItem device, BTDeviceItem btDevice, BTCallback callback);
    void start_bt_discovery(DeviceItem device, BTDeviceItem btDevice, BTCallback callback);
    void stop_bt_discovery(DeviceItem device, BTDeviceItem btDevice, BTCallback callback);
    /**
     * The presenter calls this repeatedly, treating a null result as not ready yet and a
     * BTDiscoveryResultItem as progress.
     */
    void get_bt_discovery_result(DeviceItem device, BTDeviceItem btDevice, BTCallback callback);
    void connect_bt_a2dpsynk(DeviceItem device, BTDeviceItem btDevice, BTCallback callback);
    void get_bt_pairstatus(DeviceItem device, BTDeviceItem btDevice, BTCallback callback);
    void disconnect_bt_a2dpsynk(DeviceItem device, BTDeviceItem btDevice, BTCallback callback);

    void get_bt_pairdev_stat(DeviceItem device, BTDeviceItem btDevice, BTCallback callback);
    void start_get_bt_pairdev_stat(DeviceItem device, BTDeviceItem btDevice, BTCallback callback);
    
    void get_bt_history(DeviceItem device, BTDeviceItem btDevice, BTCallback callback);
    /**
     * The presenter waits for this answer, success or failure, before starting a new discovery.
     */
    void clear_bt_discovery_result(DeviceItem device, BTDeviceItem btDevice, BTCallback callback);
    
    /**
     * The two server calls take a BTStatus in place of a BTDeviceItem.
     */
    void start_bt_server(DeviceItem device, BTStatus status, BTCallback callback);
    void stop_bt_server(DeviceItem device, BTStatus status, BTCallback callback);
    
    void del_bt_history(DeviceItem device, BTDeviceItem btDevice, BTCallback callback);
}
