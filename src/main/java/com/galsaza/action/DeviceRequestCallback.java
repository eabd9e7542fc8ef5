package com.galsaza.action;

/**
 * The raw reply of a device status request (getPlayerStatus), or the error.
 */
public interface DeviceRequestCallback {
    void onSuccess(String response);

    void onFailure(Throwable error);
}
