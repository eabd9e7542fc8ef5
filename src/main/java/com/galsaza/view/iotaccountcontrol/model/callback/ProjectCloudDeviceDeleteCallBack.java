package com.galsaza.view.iotaccountcontrol.model.callback;

/**
 * Reply of the IoT cloud to deleting a device: code "0" on success.
 */
public class ProjectCloudDeviceDeleteCallBack {
    private String code;
    private String message;

    public String getCode() {
        return code;
    }
}
