package com.galsaza.view.pagesdevcenter.audioinput.devicesource.data;

import com.galsaza.model.DeviceItem;

/**
 * Loads the names a device gives its inputs (line-in, optical), so source rows and menus show
 * them; the names arrive as DeviceSourceHelper.Event.EventModel events.
 */
public class DeviceSourceLoader {
    private DeviceSourceLoader() {
    }

    /** With refresh the names are asked from the device again, otherwise the cached ones are reposted. */
    public static void loadSources(DeviceItem device, boolean refresh) {
        if (device == null) {
            return;
        }
        DeviceSourceHelper.loadRenameModel(device, refresh);
    }
}
