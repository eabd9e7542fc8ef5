package com.zentalia.statisticslibrary.model;

import com.zentalia.statisticslibrary.bean.UpLoadMessage;

/**
 * Answer of StatisticModel.getUpMessage: where and with which credentials a log is uploaded.
 */
public interface OnGetUpLoadMessageListener {
    void onSuccess(UpLoadMessage message);

    void onFailed(Exception e, int errorCode);
}
