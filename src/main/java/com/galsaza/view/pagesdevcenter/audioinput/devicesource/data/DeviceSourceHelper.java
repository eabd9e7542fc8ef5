/*
 * Gives the audio-input source screen one static entry point for building menu items, reading and
 * changing per-device input names, and switching auto-sense for line-in and optical inputs. Menu
 * building goes to MenuItemManager, and name models are kept in RenameCache. Results reach
 * subscribers as EventBus events posted 200 ms later, not as return values. loadRenameModel
 * returns only what is already cached, and any fetch it starts reports back later through those
 * events. A failed fetch drops the device's cached model and resets MenuItemManager.
 */
package com.galsaza.view.pagesdevcenter.audioinput.devicesource.data;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.support.http.callback.HttpCallback;
import com.zentalia.wiimu.common.support.http.callback.HttpCallbackDelegate;
import com.galsaza.action.DeviceSettingAction;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.MenuSlidePLMItem;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.model.MenuItem;
import com.galsaza.view.pagesdevcenter.audioinput.devicesource.data.model.RenameModel;

import config.strings.LocalizedStrings;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class DeviceSourceHelper {
    public static List<MenuItem> getMenuItems(DeviceItem device, List<MenuSlidePLMItem> plms) {
        return MenuItemManager.getInstance().getMenuItems(device, plms);
    }

    public static RenameModel getRenameModel(DeviceItem device) {
        // Uses the cache first and fetches from the device only on a cache miss, so the first call
        // for a device returns null.
        return loadRenameModel(device, false);
    }

    // Returns the cached model; requests it from the device when forced or when nothing is cached.
    public static RenameModel loadRenameModel(DeviceItem device, boolean refresh) {
        RenameModel model = null;
        // When refresh is already true the cache is skipped entirely, so the method returns null
        // and the new model arrives only through the posted events.
        if (!refresh) {
            model = getCachedRenameModel(device);
            // A cache miss turns into a fetch, but the caller still receives the null found here.
            refresh = (null == model);
        }
        if (refresh) {
            fetchRenameModel(device);
        }
        return model;
    }

    /**
     * A cache hit has the side effect of posting the line-in and optical name events again.
     */
    public static RenameModel getCachedRenameModel(DeviceItem device) {
        RenameModel model = RenameCache.getInstance().getRename(device);
        if (null != model) {
            notifyRenameModel(device, model);
        }
        return model;
    }

    private static void fetchRenameModel(DeviceItem device) {
        // The callback runs later, once the getModeRename reply has been parsed into a
        // RenameModel.
        DeviceSettingAction.requestDeviceData(device, "getModeRename", new HttpCallback<RenameModel>() {
            @Override
            public void onSuccess(RenameModel model) {
                // The model is cached before notifying, so the cache already holds it when the
                // delayed events fire.
                RenameCache.getInstance().putRename(device, model);
                notifyRenameModel(device, model);
            }

            @Override
            public void onFailure(Throwable e) {
                // Drops any stale model and clears MenuItemManager's device uuid, so the next
                // getMenuItems call rebuilds its list.
                RenameCache.getInstance().removeRename(device);
                MenuItemManager.getInstance().reset();
            }
        });
    }

    public static List<String> getSourceNames() {
        return MenuItemManager.getInstance().getSourceNames();
    }

    public static boolean supportsRename(DeviceItem device) {
        return false;
    }

    /**
     * Only optical and line-in types map to a command; for any other type no request is sent and
     * the callback is never invoked.
     */
    public static void queryAutoSense(DeviceItem device, String sourceType, HttpCallback<String> callback) {
        String autoSenseCommand;
        if (isOpticalSource(sourceType)) {
            autoSenseCommand = "getSpdifAutoSenseEnable";
        } else if (isLineInSource(sourceType)) {
            autoSenseCommand = "getAuxAutoSenseEnable";
        } else {
            autoSenseCommand = "";
        }

        if (CommonUtils.isNotEmptyObject(autoSenseCommand)) {
            DeviceSettingAction.requestDeviceData(device, autoSenseCommand, callback);
        }
    }

    private static boolean isLineInSource(String sourceType) {
        return "plm_line-in".equals(sourceType);
    }

    private static boolean isOpticalSource(String sourceType) {
        return "plm_optical".equals(sourceType);
    }

    /**
     * Posts one event per input. postSourceEvent skips empty names, so a model with only a line-in
     * name yields one event.
     */
    private static void notifyRenameModel(DeviceItem device, RenameModel model) {
        if (null == device || null == model) {
            return;
        }
        postSourceEvent(device, "plm_line-in", model.getLineIn());
        postSourceEvent(device, "plm_optical", model.getSPDIFIn());
    }

    public static void postSourceEvent(DeviceItem device, String inputType, String recommendName) {
        if (null != device
                && !CommonUtils.isEmptyObject(inputType)
                && !CommonUtils.isEmptyObject(recommendName)) {
            // The 200 ms delay applies to every event. The event carries the device uuid, the
            // input type and the name, which subscribers use for matching.
            CommonUtils.runDelayed(() -> EventBus.getDefault().post(Event.EventModel.create(device, inputType, recommendName)), 200);
        }
    }

    /**
     * The JSON comes from RenameCache.buildRenameJson, which merges the new name into the cached
     * model when one exists. With a null device or an empty type or name, the JSON part is empty.
     */
    public static void setRenameModel(DeviceItem device, String inputType, String recommendName, HttpCallback<String> callback) {
        DeviceSettingAction.requestDeviceData(
                device,
                String.format("setModeRename:%s", RenameCache.buildRenameJson(device, inputType, recommendName)),
                new HttpCallbackDelegate<String>(callback) {
                    @Override
                    public void onSuccess(String result) {
                        // The caller's callback gets the result first. The cache and the event are
                        // updated only after the device accepts the change.
                        super.onSuccess(result);
                        RenameCache.getInstance().updateRename(device, inputType, recommendName);
                        postSourceEvent(device, inputType, recommendName);
                    }
                }
        );
    }

    /**
     * The template gets 1 or 0. For example, optical with autoSense true sends
     * setSpdifAutoSenseEnable:1, and line-in with false sends setAuxAutoSenseEnable:0.
     */
    public static void setAutoSense(DeviceItem device, String sourceType, boolean autoSense, HttpCallback<String> callback) {
        String autoSenseCommandTemplate;
        if (isOpticalSource(sourceType)) {
            autoSenseCommandTemplate = "setSpdifAutoSenseEnable:%d";
        } else if (isLineInSource(sourceType)) {
            autoSenseCommandTemplate = "setAuxAutoSenseEnable:%d";
        } else {
            autoSenseCommandTemplate = "";
        }

        if (CommonUtils.isNotEmptyObject(autoSenseCommandTemplate)) {
            int flag = autoSense ? 1 : 0;
            String autoSenseCommand = String.format(autoSenseCommandTemplate, flag);
            DeviceSettingAction.requestDeviceData(device, autoSenseCommand, callback);
        }
    }

    /**
     * True only for plm_line-in and plm_optical, the same two types the auto-sense commands
     * handle.
     */
    public static boolean isAutoSenseSupported(String sourceType) {
        return MenuItemManager.isAutoSenseSource(sourceType);
    }

    /**
     * For example, plm_optical gives 4 and plm_line-in gives 1.
     */
    public static int getSourceId(String sourceType) {
        return SourceMenuUtils.getSourceId(sourceType);
    }

    /**
     * Each label is a static final, so it is resolved once when this class is first used.
     */
    public static class SourceStrings {
        public static final String sourceNameFormat = LocalizedStrings.getString(
                "",
                "%s source name"
        );
        public static final String autoSenseFormat = LocalizedStrings.getString(
                "",
                "Auto sensing of %s"
        );
        public static final String sourceNameLabel = LocalizedStrings.getString(
                "",
                "Source Name"
        );
        public static final String sourceNameDefault = LocalizedStrings.defaultSourceName;
        public static final String customNameLabel = LocalizedStrings.getString(
                "",
                "Custom Name"
        );
        public static final String enterNameHint = LocalizedStrings.getString(
                "adddevice_Please_enter_name",
                "请输入名称"
        );
        public static final String recommendedNameLabel = LocalizedStrings.getString(
                "",
                "Recommended name:"
        );
    }

    /** Posted when an input's recommended name is known; subscribers match device and input. */
    public static class Event {
        /**
         * deviceUUID becomes "" when the event is created without a device.
         */
        public static class EventModel {
            public String recommendName;
            public String deviceUUID;
            public String inputType;

            public static EventModel create(DeviceItem device, String inputType, String recommendName) {
                EventModel model = new EventModel();
                model.deviceUUID = null == device ? "" : device.uuid;
                model.inputType = inputType;
                model.recommendName = recommendName;
                return model;
            }

            private boolean isTheInputType(String inputType) {
                return null != inputType && inputType.equals(this.inputType);
            }

            public boolean isTheDevice(DeviceItem device) {
                // A null device never matches. Otherwise the device's uuid must equal the stored
                // one exactly.
                return null != device && device.uuid.equals(this.deviceUUID);
            }

            public boolean isTheRecommendName(DeviceItem device, String inputType) {
                return isTheDevice(device) && isTheInputType(inputType);
            }

            /**
             * Matches by numeric id instead of by type string. For example, sourceId 4 matches an
             * event whose inputType is plm_optical.
             */
            public boolean isTheInputType(int sourceId) {
                return sourceId == DeviceSourceHelper.getSourceId(inputType);
            }

            /**
             * Both the device and the numeric source id must match.
             */
            public boolean isTheRecommendName(DeviceItem device, int sourceId) {
                return isTheDevice(device) && isTheInputType(sourceId);
            }
        }
    }
}
