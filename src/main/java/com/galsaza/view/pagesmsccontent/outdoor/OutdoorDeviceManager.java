package com.galsaza.view.pagesmsccontent.outdoor;

import java.util.ArrayList;
import java.util.List;

/**
 * The speakers set up outdoors (over Bluetooth only, OutdoorConnectManager), by uuid. While the
 * app is in that mode the setup pages look here instead of DeviceManager to tell whether a
 * speaker is already known.
 */
public final class OutdoorDeviceManager {
    private static final OutdoorDeviceManager INSTANCE = new OutdoorDeviceManager();

    private final List<String> devices = new ArrayList<>();

    private OutdoorDeviceManager() {
    }

    public static OutdoorDeviceManager getInstance() {
        return INSTANCE;
    }

    /** A copy, so callers may read it while a connection adds to it. */
    public synchronized List<String> getDevices() {
        return new ArrayList<>(devices);
    }
}
