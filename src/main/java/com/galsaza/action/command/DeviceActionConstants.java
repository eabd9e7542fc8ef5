package com.galsaza.action.command;

import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpClient;

/**
 * Addresses of the device's HTTP API.
 */
public class DeviceActionConstants {
    /**
     * "http[s]://&lt;ip&gt;/httpapi.asp?", for requests that send the command in the body (or append
     * it themselves).
     */
    public static String getASPRequestURL(DeviceItem device) {
        DeviceInfoParam param = new DeviceInfoParam();
        if (device != null) {
            param.IP = device.IP;
            param.security = device.devStatus != null ? device.devStatus.security : null;
        }
        return HttpClient.buildBaseUrl(param);
    }
}
