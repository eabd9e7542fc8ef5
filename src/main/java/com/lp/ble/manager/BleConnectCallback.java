package com.lp.ble.manager;

import com.ble.core.BleConnectListener;

/**
 * 蓝牙连接结果回调接口
 */
public interface BleConnectCallback extends BleConnectListener {
}
