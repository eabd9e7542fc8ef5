package com.galsaza.view.pagesdevcenter.device_unity_test;

/**
 * Posted when a device goes away or comes back during the on/off-line unit test: devIP holds the
 * full device identity (with its descriptor URL), status 4 online or 5 offline.
 */
public class EventDevOnlineMessage {
    private String devIP;
    private int status;
    private String uuid;

    public String getDevIP() {
        return devIP;
    }

    public void setDevIP(String devIP) {
        this.devIP = devIP;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
