package com.lp.ble.manager;

/**
 * 蓝牙命令回调
 */
public interface CommandCallback {
    /**
     * 成功
     *
     * @param result resultData
     */
    void onResult(String result);

    /**
     * 错误
     *
     * @param e ex
     */
    void onError(Exception e);

}
