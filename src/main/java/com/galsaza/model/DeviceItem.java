package com.galsaza.model;

import android.text.TextUtils;

import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.utils.cloudRequest.model.CloudDeviceStates;
import com.galsaza.view.pagesmsccontent.remote.RemoteBleHIDStatus;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * One speaker as the app knows it: what discovery found (IP, uuid, Name), the status the
 * device reports (devStatus) and its playback state (devInfoExt). String fields default to ""
 * so callers can compare them without null checks.
 */
public class DeviceItem implements Serializable {

    public String IP = "";
    public String uuid = "";
    /** The name the user gave the speaker (DeviceName). */
    public String Name = "";
    /** The speaker's own SSID, shown when no Name is set. */
    public String ssidName = "";
    public String project = "";
    public String groupName = "";
    /** uuid of the master while this device is a slave, "" otherwise. */
    public String Router = "";
    /** Name of the master while this device is a slave. */
    public String RouterAlias = "";
    /** "master" or "slave". */
    public String pendSlave = "";
    /** "mask" or "unmask". */
    public String pendMask = "";
    /** Raw SlaveList JSON as last reported by the master. */
    public String slaveListJson = "";
    /** How discovery found the device ("IP-Cache", "SSDP", ...). */
    public String multicastFindSource = "";
    public String casecode = "";
    public String serialNum = "";
    public String tfResult = "";
    public String usbResult = "";

    public DeviceProperty devStatus = new DeviceProperty();
    public DeviceInfoExt devInfoExt = new DeviceInfoExt();
    public HwErrorInfo hwErrorInfo = new HwErrorInfo();
    /** The firmware update the forced-update page runs for this device. */
    public DeviceUpdateInfo updateInfo = new DeviceUpdateInfo();
    public DevSleepTimerItem sleepTimerItem;
    public NIHeartRadioGetUserInfoItem iheartradioUser;
    /** The cloud's view of the device; fetched again when needed, so not kept in copies. */
    public transient CloudDeviceStates cloudDeviceStates;
    public transient RemoteBleHIDStatus remoteBleHIDStatus;
    private DeviceStreamServices servicesCapability;

    public boolean bSSDPOnline = false;
    public boolean bOnlineDevice = false;
    public boolean bOfflineDevice = false;
    public boolean bAlexaLogin = false;
    public boolean checkAccessPin = false;
    public boolean isFixing = false;
    public boolean needLoading = true;
    public boolean tfMode = false;
    public boolean usbMode = false;

    /** MCU values cached from the UART replies (MCU+PAS+M, EQ bass/treble/enable/mode). */
    public int mValue = 0;
    public int bassValue = 0;
    public int trebleVlue = 0;
    public int enableVlue = 0;
    public int modeValue = 0;
    /** -1 unknown, 1 or 2 when the device is reachable only on another network. */
    public int otherNetwork = -1;
    public int power_state = 0;
    public int repairStatus = 0;

    public DeviceStreamServices getServicesCapability() {
        return servicesCapability;
    }

    public void setServicesCapability(DeviceStreamServices servicesCapability) {
        this.servicesCapability = servicesCapability;
    }

    /**
     * The name to show for the speaker: its Name, or its SSID name when no Name is set.
     */
    public String getSpeakerName() {
        if (!TextUtils.isEmpty(Name) && !TextUtils.equals(Name, "null")) {
            return Name;
        }
        if (!TextUtils.isEmpty(ssidName)) {
            return ssidName;
        }
        return devStatus != null && !TextUtils.isEmpty(devStatus.DeviceName) ? devStatus.DeviceName : "";
    }

    /**
     * A copy of this item; devStatus is copied too so that the copy's group fields can change
     * without touching this one.
     */
    public DeviceItem cloneVal() {
        DeviceItem d = new DeviceItem();
        d.copyFrom(this);
        return d;
    }

    /** Takes over every value of another item; devStatus is copied. */
    protected void copyFrom(DeviceItem o) {
        IP = o.IP;
        uuid = o.uuid;
        Name = o.Name;
        ssidName = o.ssidName;
        project = o.project;
        groupName = o.groupName;
        Router = o.Router;
        RouterAlias = o.RouterAlias;
        pendSlave = o.pendSlave;
        pendMask = o.pendMask;
        slaveListJson = o.slaveListJson;
        multicastFindSource = o.multicastFindSource;
        casecode = o.casecode;
        serialNum = o.serialNum;
        tfResult = o.tfResult;
        usbResult = o.usbResult;
        devStatus = copyOf(o.devStatus);
        devInfoExt = o.devInfoExt;
        hwErrorInfo = o.hwErrorInfo;
        updateInfo = o.updateInfo;
        sleepTimerItem = o.sleepTimerItem;
        iheartradioUser = o.iheartradioUser;
        cloudDeviceStates = o.cloudDeviceStates;
        remoteBleHIDStatus = o.remoteBleHIDStatus;
        servicesCapability = o.servicesCapability;
        bSSDPOnline = o.bSSDPOnline;
        bOnlineDevice = o.bOnlineDevice;
        bOfflineDevice = o.bOfflineDevice;
        bAlexaLogin = o.bAlexaLogin;
        checkAccessPin = o.checkAccessPin;
        isFixing = o.isFixing;
        needLoading = o.needLoading;
        tfMode = o.tfMode;
        usbMode = o.usbMode;
        mValue = o.mValue;
        bassValue = o.bassValue;
        trebleVlue = o.trebleVlue;
        enableVlue = o.enableVlue;
        modeValue = o.modeValue;
        otherNetwork = o.otherNetwork;
        power_state = o.power_state;
        repairStatus = o.repairStatus;
    }

    private static DeviceProperty copyOf(DeviceProperty p) {
        if (p == null) {
            return null;
        }
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bos);
            out.writeObject(p);
            out.close();
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bos.toByteArray()));
            return (DeviceProperty) in.readObject();
        } catch (Exception e) {
            return p;
        }
    }

    /**
     * A slave as listed in a master's SlaveList ("slave_list" entries: name, uuid, ip, ...).
     */
    public static DeviceItem withJsonConvert(JSONObject json) {
        DeviceItem d = new DeviceItem();
        if (json == null) {
            return d;
        }
        d.Name = json.optString("name", "");
        d.uuid = json.optString("uuid", "");
        d.IP = json.optString("ip", "");
        d.ssidName = json.optString("ssid", d.Name);
        d.pendSlave = "slave";
        d.pendMask = json.optInt("mask", 0) == 1 ? "mask" : "unmask";
        d.devStatus.uuid = d.uuid;
        d.devStatus.DeviceName = d.Name;
        d.devStatus.firmware = json.optString("version", "");
        d.devStatus.project = json.optString("type", "");
        d.devStatus.group = 1;
        d.project = d.devStatus.project;
        d.devInfoExt.setDeviceUUID(d.uuid);
        if (json.has("volume")) {
            d.devInfoExt.setDlnaCurrentVolume(json.optInt("volume", 0));
        }
        if (json.has("mute")) {
            d.devInfoExt.setDlnaDesireMute(String.valueOf(json.optInt("mute", 0)));
        }
        if (json.has("channel")) {
            d.devInfoExt.setDlnaChannel(json.optInt("channel", 0));
        }
        return d;
    }
}
