/*
 * A singleton in-memory map from device uuid to that device's RenameModel. The map is created on
 * the first put. DeviceSourceHelper puts fetched models, removes them after a failed fetch, and
 * updates them after a successful rename. buildRenameJson merges a new name into the cached model
 * before it is sent to the device. A null device or a missing map gives null reads and ignored
 * writes.
 */
package com.galsaza.view.pagesdevcenter.audioinput.devicesource.data;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.utils.JsonDeserializer;
import com.zentalia.wiimu.common.utils.ObjectUtils;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.model.RenameModel;

import java.util.HashMap;
import java.util.Map;

public class RenameCache {
    private Map<String, RenameModel> renames;


    public static RenameModel createRenameModel(String sourceType, String recommendName) {
        return new RenameModel().setRename(sourceType, recommendName);
    }

    private static class RenameCacheHolder {
        static RenameCache instance = new RenameCache();
    }

    public static RenameCache getInstance() {
        return RenameCacheHolder.instance;
    }

    private RenameCache() {
    }

    /**
     * Returns "" for a null device or an empty type or name. With a cached model, the name is
     * written into that same cached instance and the whole model is serialized, so other inputs'
     * names are kept. The cache is therefore changed before the device replies. Without a cached
     * model, the JSON covers only the one input.
     */
    public static String buildRenameJson(DeviceItem device, String sourceType, String recommendName) {
        if (null == device
                || CommonUtils.isEmptyObject(sourceType)
                || CommonUtils.isEmptyObject(recommendName)) {
            return "";
        }
        RenameModel model = getInstance().getRename(device);
        if (null != model) {
            return JsonDeserializer.toJson(model.setRename(sourceType, recommendName));
        } else {
            return RenameModel.toJson(sourceType, recommendName);
        }
    }

    private void initRenames() {
        if (null == renames) {
            renames = new HashMap<>(5);
        }
    }

    public void removeRename(DeviceItem device) {
        if (null == device) {
            return;
        }
        // A null or empty map has nothing to remove, so removal is skipped.
        if (!ObjectUtils.isEmptyObject(renames)) {
            renames.remove(device.uuid);
        }
    }

    public RenameModel getRename(DeviceItem device) {
        // Reads fall back to null until the first putRename creates the map.
        if (null != device && !ObjectUtils.isEmptyObject(renames)) {
            return renames.get(device.uuid);
        } else {
            return null;
        }
    }

    public void putRename(DeviceItem device, RenameModel model) {
        // A null device or model is ignored, and the map is created only when there is something
        // to store.
        if (null != device && null != model) {
            initRenames();
            renames.put(device.uuid, model);
        }
    }

    /**
     * Creates a one-input model when none is cached, otherwise changes the cached one in place. It
     * stores the model in both cases and returns it, or returns null for a null device.
     */
    public RenameModel updateRename(DeviceItem device, String sourceType, String recommendName) {
        if (null == device) {
            return null;
        }
        RenameModel model = getRename(device);
        if (null == model) {
            model = createRenameModel(sourceType, recommendName);
        } else {
            model.setRename(sourceType, recommendName);
        }
        putRename(device, model);
        return model;
    }
}
