/*
 * A lazily created singleton that caches the source menu items built from a device's PLM list,
 * tagged with the uuid of the device they were built for. It also holds a fixed list of default
 * source names. getMenuItems rebuilds only when a different device uuid arrives, and reset clears
 * the uuid so the next call rebuilds. Callers get new list copies, so changing a returned list
 * leaves the cached one intact.
 */
package com.galsaza.view.pagesdevcenter.audioinput.devicesource.data;

import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MenuSlidePLMItem;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.model.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MenuItemManager {
    private List<MenuItem> menuItems;
    private String currentUuid;
    private List<String> defaultSourceNames;

    private static class MenuItemManagerHolder {
        /**
         * The holder class is initialized on the first getInstance call, and class initialization
         * creates exactly one instance.
         */
        static MenuItemManager instance = new MenuItemManager();
    }

    public static MenuItemManager getInstance() {
        return MenuItemManagerHolder.instance;
    }

    private MenuItemManager() {
        initDefaultSourceNames();
        currentUuid = "";
        menuItems = new ArrayList<>(5);
    }

    // Rebuilds the menu items only when the device changes.
    private void updateMenuItems(DeviceItem currentDevice, List<MenuSlidePLMItem> plmItems) {
        // A null device or an empty PLM list leaves the existing items and uuid untouched.
        if (null != currentDevice && !ObjectUtils.isEmptyObject(plmItems)) {
            // For the same device uuid the old items are kept even if plmItems changed. A new list
            // for the same device shows only after reset.
            if (currentUuid.equals(currentDevice.uuid)) {
                return;
            }
            menuItems.clear();
            currentUuid = currentDevice.uuid;
            // Items are added in PLM list order, one per entry, through
            // SourceMenuUtils.fromPlmItem.
            plmItems.forEach(item -> addMenuItem(item));
        }
    }

    private void initDefaultSourceNames() {
        if (null == defaultSourceNames) {
            defaultSourceNames = new ArrayList<>(10);
        }
        defaultSourceNames.clear();
        defaultSourceNames.add("TV");
        defaultSourceNames.add("Recorder Player");
        defaultSourceNames.add("MP3 Player");
        defaultSourceNames.add("PC");
        defaultSourceNames.add("CD Player");
        defaultSourceNames.add("DVD Player");
        defaultSourceNames.add("Game Console");
    }

    private void addMenuItem(MenuSlidePLMItem item) {
        MenuItem menuItem = SourceMenuUtils.fromPlmItem(item);
        menuItems.add(menuItem);
    }

    public static boolean isAutoSenseSource(String sourceType) {
        return "plm_line-in".equals(sourceType) || "plm_optical".equals(sourceType);
    }

    public void reset() {
        currentUuid = "";
        if (null != menuItems) {
            menuItems.clear();
        }
    }

    public List<MenuItem> getMenuItems(DeviceItem currentDevice, List<MenuSlidePLMItem> plmItems) {
        if (ObjectUtils.isEmptyObject(plmItems)) {
            // An empty list returns the shared immutable empty list without touching the cache.
            return Collections.EMPTY_LIST;
        }
        updateMenuItems(currentDevice, plmItems);
        return new ArrayList<>(menuItems);
    }

    public List<String> getSourceNames() {
        return new ArrayList<>(defaultSourceNames);
    }
}
