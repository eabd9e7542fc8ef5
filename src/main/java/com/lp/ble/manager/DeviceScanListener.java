package com.lp.ble.manager;

/**
 * 搜索蓝牙设备回调接口
 */
public interface DeviceScanListener {

    /**
     * 发现设备回调
     *
     * @param deviceInfo 设备信息
     */
    void onDeviceFound(com.lp.ble.entity.BleDeviceInfo deviceInfo);

    /**
     * 搜索完成回调
     */
    void onScanFinished();

    /**
     * 搜索错误回调
     *
     * @param errorCode 错误码
     */
    void onScanError(int errorCode);
}
