package com.zentalia.ota.model;

/**
 * An OTA status a speaker announced through its UPnP events, posted on the EventBus for the OTA
 * screens: the speaker's uuid and the status.
 */
public class UPNPSubscribeOTAStatus {
    public String UUID;
    public OtaStatus otaStatus;
}
