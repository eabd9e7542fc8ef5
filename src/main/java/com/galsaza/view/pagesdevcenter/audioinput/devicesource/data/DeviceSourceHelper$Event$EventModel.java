package com.galsaza.view.pagesdevcenter.audioinput.devicesource.data;

import com.galsaza.model.DeviceItem;

public class DeviceSourceHelper$Event$EventModel {
    public String recommendName;
    public String deviceUUID;
    public String inputType;

    public static DeviceSourceHelper$Event$EventModel create(DeviceItem device, String inputType, String recommendName) {
        DeviceSourceHelper$Event$EventModel model = new DeviceSourceHelper$Event$EventModel();
        // A null device is stored as an empty uuid, so such an event only matches a device whose
        // uuid is itself empty.
        model.deviceUUID = null == device ? "" : device.uuid;
        model.inputType = inputType;
        model.recommendName = recommendName;
        return model;
    }

    private boolean isTheInputType(String inputType) {
        return null != inputType && inputType.equals(this.inputType);
    }

    public boolean isTheDevice(DeviceItem device) {
        // A null device never matches; a non-null device must carry a non-null uuid, because
        // equals is called on it.
        return null != device && device.uuid.equals(this.deviceUUID);
    }

    public boolean isTheRecommendName(DeviceItem device, String inputType) {
        return isTheDevice(device) && isTheInputType(inputType);
    }

    public boolean isTheInputType(int sourceId) {
        // inputType is passed to getSourceId, which calls equals on it, so it must be non-null
        // here. Unknown types map to -1, so a sourceId of -1 matches any unmapped input type.
        return sourceId == DeviceSourceHelper.getSourceId(inputType);
    }

    public boolean isTheRecommendName(DeviceItem device, int sourceId) {
        return isTheDevice(device) && isTheInputType(sourceId);
    }


}
