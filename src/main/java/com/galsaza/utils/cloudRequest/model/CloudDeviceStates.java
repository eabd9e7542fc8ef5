/*
 * Carries the cloud's reply for one device: a reply code, then a Result holding the uuid, its
 * connection status and a Data block of the device's network details. Each nested object stays
 * null when the reply leaves it out, so readers must check before going deeper.
 */
package com.galsaza.utils.cloudRequest.model;

/** The cloud's view of a device (getCloudDeviceStatus reply), read with Gson. */
public class CloudDeviceStates {

    private int code;
    private Result result;

    /**
     * Null when the reply held no result object, so check it before calling getData.
     */
    public Result getResult() { return result; }

    public static class Result {
        private String uuid;
        private String connectStatus;
        private Data data;

        public String getUuid() { return uuid; }
        public String getConnectStatus() { return connectStatus; }
        public Data getData() { return data; }
    }

    /** The device's own network report, as the cloud last got it. */
    public static class Data {
        private String apcli0;
        private String bssid;
        private String btMac;
        private String deviceName;
        private String eth0;
        private String gateway;
        private String mac;
        private String routerssid;
        /**
         * rssi is a primitive int, so a report without it reads as 0 rather than null, unlike the
         * String fields around it.
         */
        private int rssi;
        private String wlanFreq;
        private String wlanDataRate;

        public String getApcli0() { return apcli0; }
        public String getBssid() { return bssid; }
        public String getBtMac() { return btMac; }
        public String getDeviceName() { return deviceName; }
        public String getEth0() { return eth0; }
        public String getGateway() { return gateway; }
        public String getMac() { return mac; }
        public String getRouterssid() { return routerssid; }
        public int getRssi() { return rssi; }
        public String getWlanFreq() { return wlanFreq; }
        public String getWlanDataRate() { return wlanDataRate; }
    }
}
