package com.galsaza.service.ipscan.entity;

/**
 * A speaker the IP scan knows: its address, its UPnP uuid, its status uuid and, when read, its
 * MAC. toString gives the line the scan keeps in its file, "ip@uuid@statUUID".
 */
public class IPScanEntity {

    private String ip;

    private String uuid;

    private String statUUID;

    private String mac = "";

    public IPScanEntity(String ip, String uuid, String statUUID) {
        this.ip = ip;
        this.uuid = uuid;
        this.statUUID = statUUID;
    }

    public IPScanEntity(String ip, String uuid, String statUUID, String mac) {
        this(ip, uuid, statUUID);
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getStatUUID() {
        return statUUID;
    }

    public void setStatUUID(String statUUID) {
        this.statUUID = statUUID;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    @Override
    public String toString() {
        return ip + "@" + uuid + "@" + statUUID;
    }
}
