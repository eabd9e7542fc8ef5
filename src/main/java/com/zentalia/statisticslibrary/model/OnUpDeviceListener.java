/*
 * Callback for the asynchronous device registration; it runs on an OkHttp background thread.
 */
package com.zentalia.statisticslibrary.model;

import com.zentalia.statisticslibrary.bean.DeviceBackData;

/**
 * Answer of StatisticModel.initDevice.
 */
public interface OnUpDeviceListener {
    void onSuccess(DeviceBackData api);

    void onError(String error);
}
