/*
 * Gson fills the private fields by their JSON names, so renaming a field breaks parsing. Keys
 * missing from the reply stay null, the result list included. RegistrationHelper finds a speaker
 * by comparing deviceUid with its uuid.
 */
package com.galsaza.view.iotaccountcontrol.model.callback;

import java.util.List;

/**
 * Reply of the IoT cloud listing the account's devices: code "0" and one Result per device.
 */
public class ProjectDeviceListCallBack {
    private String code;
    private String message;
    private List<Result> result;

    public String getCode() {
        return code;
    }

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private String deviceUid;
        private String deviceName;
        private String activationCode;

        public String getDeviceUid() {
            return deviceUid;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public String getActivationCode() {
            return activationCode;
        }

        @Override
        public String toString() {
            // The text shows only uid and name, as the registration log prints; activationCode is
            // left out.
            return "Result{deviceUid='" + deviceUid + "', deviceName='" + deviceName + "'}";
        }
    }
}
