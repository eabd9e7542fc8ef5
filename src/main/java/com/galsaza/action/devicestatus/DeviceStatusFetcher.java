/*
 * Fetches a device's extended status over HTTP and hands the parsed DeviceProperty to an optional
 * listener. fetchStatus builds the URL from buildParam through DeviceStatusUrls and sends it with
 * a client made for that device. A null result, a decoding error or a request error all go to
 * onFailure, which reports to the listener's onError.
 */
package com.galsaza.action.devicestatus;

import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;

public class DeviceStatusFetcher {

    public interface DeviceStatusListener {
        void onSuccess(DeviceProperty deviceProperty);
        void onError(Throwable t);
    }

    private static DeviceStatusFetcher instance = null;
    private DeviceStatusFetcher() {}
    /**
     * The second null check under the lock stops two threads that both saw null from each creating
     * an instance.
     */
    public static DeviceStatusFetcher getInstance() {
        if (instance == null) {
            synchronized (DeviceStatusFetcher.class) {
                if (instance == null) {
                    instance = new DeviceStatusFetcher();
                }
            }
        }
        return instance;
    }

    /**
     * Needs device.devStatus to be non-null; only the IP and the security value reach the URL.
     */
    private DeviceInfoParam buildParam(DeviceItem item) {
        DeviceInfoParam param = new DeviceInfoParam();
        param.IP = item.IP;
        param.security = item.devStatus.security;
        return param;
    }

    public void fetchStatus(DeviceItem device, DeviceStatusListener listener) {
        String getURL =  DeviceStatusUrls.getStatusExUrl(buildParam(device));
        HttpClient client = HttpClient.forDevice(device);
        client.get(getURL, new StatusResponseHandler() {
            @Override
            public void onSuccess(HttpResult result) {
                if (result == null) {
                    onFailure(new Exception("err"));
                    return;
                }
                try {
                    String json = new String(result.body, "UTF-8");
                    DeviceProperty deviceProperty;
                    // With a device, the JSON is converted against its current devStatus, and the
                    // result replaces it before the listener is told.
                    if (device != null) {
                        deviceProperty = DeviceProperty.withJsonConvert(device.devStatus, json);
                        device.devStatus = deviceProperty;
                    } else {
                        deviceProperty = DeviceProperty.withJsonConvert(json);
                    }
                    if (listener != null) {
                        listener.onSuccess(deviceProperty);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Inside this handler, onFailure is the override below, so the listener
                    // receives this exception.
                    onFailure(e);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (listener != null) {
                    listener.onError(e);
                }
            }
        });
    }
}
