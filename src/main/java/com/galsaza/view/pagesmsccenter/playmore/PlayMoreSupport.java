/*
 * Holds a lazily created singleton that exposes the application's current queue, plus a static
 * check of whether a device supports play-more.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.menubar.MenuBarCapability;
import com.galsaza.model.menubar.MenuBarUtils;
import com.galsaza.model.playviewmore.PlayMoreCurrentQueue;

public class PlayMoreSupport {

    private static PlayMoreSupport sInstance;

    private PlayMoreSupport() {
    }

    public static PlayMoreSupport getInstance() {
        if (sInstance == null) {
            sInstance = new PlayMoreSupport();
        }

        return sInstance;
    }

    public PlayMoreCurrentQueue getCurrentQueue() {
        return WAApplication.instance.currentQueue;
    }

    public static boolean isPlayMoreSupported(DeviceItem deviceItem) {
        if (deviceItem == null)
            return false;

        int support = deviceItem.devStatus.streams;
        int hasplm = deviceItem.devStatus.plm_support;
        int capability = deviceItem.devStatus.capability;

        // Builds the capability from the status capability, plm_support and streams, in that
        // argument order, and tests capability 21. A null device has already returned false above.
        return MenuBarUtils.hasCapability(new MenuBarCapability(capability, hasplm, support), 21);
    }
}
