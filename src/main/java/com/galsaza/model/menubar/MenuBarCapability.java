/*
 * Holds a device's raw bit masks for menu decisions, and MenuBarUtils tests single bits of these
 * fields.
 */
package com.galsaza.model.menubar;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;

public class MenuBarCapability {

    public int capability;
    public int plmSupport;
    public int streams;

    public int featureMask;
    public int menuMask;

    public MenuBarCapability() {

    }

    /**
     * Convert DeviceItem to MenuBarCapability
     */
    public static MenuBarCapability fromDeviceItem(DeviceItem item) {
        // Returns null for a missing item or a missing status. Only capability, plmSupport and
        // streams are copied, leaving featureMask and menuMask at 0.
        if (item != null && item.devStatus != null) {
            MenuBarCapability menuBarState = new MenuBarCapability();
            DeviceProperty property = item.devStatus;
            menuBarState.capability = property.capability;
            menuBarState.plmSupport = property.plm_support;
            menuBarState.streams = property.streams;
            return menuBarState;
        }
        return null;
    }

    /**
     * Each constructor sets its own subset of masks; the fields it leaves out stay 0, so every bit
     * test on them reports false.
     */
    public MenuBarCapability(int capability, int plmSupport, int streams) {
        this.capability = capability;
        this.plmSupport = plmSupport;
        this.streams = streams;
    }

    public MenuBarCapability(int capability, int featureMask) {
        this.capability = capability;
        this.featureMask = featureMask;
    }

    public MenuBarCapability(int menuMask) {
        this.menuMask = menuMask;
    }
}
