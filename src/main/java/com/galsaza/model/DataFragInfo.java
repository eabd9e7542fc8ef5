package com.galsaza.model;

import java.io.Serializable;

/**
 * What a device page opened in ContainerActivity works on: the device, the container it is
 * added to (frameId) and the flow it was opened from (type): the setup flow, which may be
 * skipped and goes on with "Next", or the device's settings, which end with "Done".
 */
public class DataFragInfo implements Serializable {

    private static final int TYPE_SETTINGS = 0;
    private static final int TYPE_SETUP = 1;
    private static final int TYPE_ALEXA = 2;

    /** The flow types, also reachable as DataFragInfo.Companion.getXxx(). */
    public static final Companion Companion = new Companion();

    private DeviceItem deviceItem;
    private int frameId;
    private int type = TYPE_SETTINGS;

    public DeviceItem getDeviceItem() {
        return deviceItem;
    }

    public void setDeviceItem(DeviceItem deviceItem) {
        this.deviceItem = deviceItem;
    }

    public int getFrameId() {
        return frameId;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The type when the intent names none: the device's settings. */
    public static int getDefaultType() {
        return TYPE_SETTINGS;
    }

    /** The type a flow passes as "Opt_Source" when it opens a page on its way. */
    public static int getOptSource() {
        return TYPE_SETUP;
    }

    public static int typeSetup() {
        return TYPE_SETUP;
    }

    public static int typeSettings() {
        return TYPE_SETTINGS;
    }

    public static int skippableType() {
        return TYPE_SETUP;
    }

    public static int getNextType() {
        return TYPE_SETUP;
    }

    public static int getDoneType() {
        return TYPE_SETTINGS;
    }

    public static int getTypeAlexa() {
        return TYPE_ALEXA;
    }

    public static final class Companion {
        private Companion() {
        }

        public int getDefaultType() {
            return DataFragInfo.getDefaultType();
        }

        public int getOptSource() {
            return DataFragInfo.getOptSource();
        }
    }
}
