package com.galsaza.view.pagesdevcenter.device_unity_test;

/**
 * Posted when a device goes away or comes back during the reboot unit test: IP holds the full
 * device identity (with its descriptor URL), status 4 online or 5 offline.
 */
public class EventRebootMessage {
    private String IP;
    private int status;
    private String upnp_uuid;

    public EventRebootMessage(String ip, int status) {
        this.IP = ip;
        this.status = status;
    }

    public String getIP() {
        return IP;
    }

    public int getStatus() {
        return status;
    }

    public String getUpnp_uuid() {
        return upnp_uuid;
    }

    public void setUpnp_uuid(String upnp_uuid) {
        this.upnp_uuid = upnp_uuid;
    }
}
