/*
 * Holds the SOAP response to GetControlDeviceInfo. Every element is read from
 * s:Body/u:GetControlDeviceInfoResponse, using the envelope and RenderingControl namespaces
 * declared on the class. Volume, mute, channel, multi type, slave mask and play mode are mapped as
 * ints. Router and SSID are kept as text. SlaveList and Status arrive as raw JSON strings, and
 * their getters parse them into maps the first time they are called.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.device.info;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.JsonDeserializer;
import com.zentalia.wiimu.common.utils.generic.TypeUtils;

import java.io.Serializable;
import java.util.Map;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * GetControlDeviceInfo 的响应报文
 */
@Root(strict = false)
@NamespaceList({
        // The prefixes declared here are what the s: and u: segments of each @Path resolve
        // against, so they must match the prefixes used in the paths.
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "s"),
        @Namespace(reference = "urn:schemas-upnp-org:service:RenderingControl:1", prefix = "u")
})
public class ControlDeviceInfo implements Serializable {

    // All int elements are optional, so a missing element reads as 0, which cannot be told apart
    // from an explicit 0.
    @Element(name = "CurrentVolume", required = false)
    @Path(value = "s:Body/u:GetControlDeviceInfoResponse")
    private int currentVolume;

    @Element(name = "CurrentMute", required = false)
    @Path(value = "s:Body/u:GetControlDeviceInfoResponse")
    private int currentMute;

    @Element(name = "CurrentChannel", required = false)
    @Path(value = "s:Body/u:GetControlDeviceInfoResponse")
    private int currentChannel;

    @Element(name = "MultiType", required = false)
    @Path(value = "s:Body/u:GetControlDeviceInfoResponse")
    private int multiType;

    @Element(name = "SlaveMask", required = false)
    @Path(value = "s:Body/u:GetControlDeviceInfoResponse")
    private int slaveMask;

    // Raw JSON text is stored here. There is no setter for it, so only XML parsing can fill it,
    // and getSlaveList reads it.
    @Element(name = "SlaveList", required = false)
    @Path(value = "s:Body/u:GetControlDeviceInfoResponse")
    private String rawSlaveList;

    // This field is skipped both by Simple XML and by Java serialization. After a Java round trip
    // it is null, and getSlaveList rebuilds it from rawSlaveList.
    @Transient
    private transient Map<String, Object> slaveList;

    @Element(name = "Router", required = false)
    @Path(value = "s:Body/u:GetControlDeviceInfoResponse")
    private String router;

    @Element(name = "Ssid", required = false)
    @Path(value = "s:Body/u:GetControlDeviceInfoResponse")
    private String ssid;

    @Element(name = "Status", required = false)
    @Path(value = "s:Body/u:GetControlDeviceInfoResponse")
    private String rawStatusList;

    @Transient
    private transient Map<String, Object> statusList;

    @Element(name = "PlayMode", required = false)
    @Path(value = "s:Body/u:GetControlDeviceInfoResponse")
    private int playMode;

    public int getCurrentChannel() {
        return currentChannel;
    }

    public int getCurrentMute() {
        return currentMute;
    }

    public int getCurrentVolume() {
        return currentVolume;
    }

    public int getMultiType() {
        return multiType;
    }

    public int getPlayMode() {
        return playMode;
    }

    public String getRouter() {
        return router;
    }

    // The JSON is parsed into a String-to-Object map only once, on the first call where the raw
    // text is not empty, and that map is returned from then on. When the raw text is empty or
    // missing, the result is null.
    public Map<String, Object> getSlaveList() {
        if (slaveList == null && CommonUtils.isNotEmptyObject(rawSlaveList)) {
            slaveList = JsonDeserializer.deserialize(rawSlaveList, TypeUtils.mapOf(String.class, Object.class));
        }
        return slaveList;
    }

    public int getSlaveMask() {
        return slaveMask;
    }

    public String getSsid() {
        return ssid;
    }

    // Follows the same lazy rule as getSlaveList: rawStatusList is parsed on first use, and the
    // result is null when the raw text is empty or missing.
    public Map<String, Object> getStatusList() {
        if (statusList == null && CommonUtils.isNotEmptyObject(rawStatusList)) {
            statusList = JsonDeserializer.deserialize(rawStatusList, TypeUtils.mapOf(String.class, Object.class));
        }
        return statusList;
    }

    public void setCurrentChannel(int currentChannel) {
        this.currentChannel = currentChannel;
    }

    public void setCurrentMute(int currentMute) {
        this.currentMute = currentMute;
    }

    public void setCurrentVolume(int currentVolume) {
        this.currentVolume = currentVolume;
    }

    public void setMultiType(int multiType) {
        this.multiType = multiType;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public void setSlaveMask(int slaveMask) {
        this.slaveMask = slaveMask;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
