/*
 * Wraps one device for a pairing list, holding a device reference and a paired flag; each getter
 * that reads the device returns an empty string when the device, or the data that getter needs
 * from it, is missing.
 */
package com.galsaza.view.pagesmsccontent.soundtrack.bean;

import android.text.TextUtils;

import com.galsaza.model.DeviceInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.utils.device.DeviceResourceUtil;

import java.io.Serializable;
import java.util.Locale;

/**
 * 类描述：app和设备配对列表项
 */
public class SoundtrackDeviceItem implements Serializable {
    private DeviceItem device;
    private boolean isPaired;



    public DeviceItem getDevice() {
		return device;
	}

	public String getDeviceName() {
    	return device != null ? device.Name : "";
	}

    public String getLabel() {
    	String label = "";
    	if (device != null) {
    		// The label comes from a lookup by the device's project value and stays empty when no
    		// matching info is found.
    		DeviceInfo info = DeviceResourceUtil.INSTANCE.findDeviceInfo(device.project);
    		if (info != null) label = info.getName();
    	}
    	return label;
	}
    
    public String getLowerCaseUUID() {
        // Lower-casing with Locale.ROOT keeps the result independent of the user's locale, so the
        // same UUID always yields the same string.
        return (device != null && device.devStatus != null && !TextUtils.isEmpty(device.devStatus.uuid)) ?
                device.devStatus.uuid.toLowerCase(Locale.ROOT) : "";
    }

    public boolean isPaired() {
        return isPaired;
    }

    public void setDevice(DeviceItem device) {
        this.device = device;
    }

    public void setPaired(boolean paired) {
        isPaired = paired;
    }
}
