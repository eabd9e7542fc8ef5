/*
 * A plain bean that pairs one device's identity (ssid, uuid, ip, release, project, rssi) with the
 * results of three checks. It has no logic beyond getters and setters. Nothing is set at
 * construction, so until a caller fills them the strings and check objects are null and rssi is 0.
 */
package com.galsaza.presenter.autotrack;

import com.galsaza.utils.cloudRequest.model.CloudDeviceStates;

/** A device as the set-up and discovery reports describe it, with the results of its checks. */
public class CustomDeviceInfo {

    private String ssid;
    private String uuid;
    private String ip;
    private String release;
    private String project;
    private int rssi;
    /**
     * Each check result is a separate object set by the caller. A check that never ran leaves its
     * field null, so readers must test for null before reading its values.
     */
    private HttpCodeItem httpcode;
    private TCP8819Item tcp8819;
    private CloudDeviceStates cloudInfo;

    public String getSsid() { return ssid; }
    public void setSsid(String ssid) { this.ssid = ssid; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public String getRelease() { return release; }
    public void setRelease(String release) { this.release = release; }
    public String getProject() { return project; }
    public void setProject(String project) { this.project = project; }
    public int getRssi() { return rssi; }
    public void setRssi(int rssi) { this.rssi = rssi; }
    public HttpCodeItem getHttpcode() { return httpcode; }
    public void setHttpcode(HttpCodeItem httpcode) { this.httpcode = httpcode; }
    public TCP8819Item getTcp8819() { return tcp8819; }
    public void setTcp8819(TCP8819Item tcp8819) { this.tcp8819 = tcp8819; }
    public CloudDeviceStates getCloudInfo() { return cloudInfo; }
    public void setCloudInfo(CloudDeviceStates cloudInfo) { this.cloudInfo = cloudInfo; }
}
