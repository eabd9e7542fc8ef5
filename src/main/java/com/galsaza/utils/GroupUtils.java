package com.galsaza.utils;

import android.app.Activity;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceListManager;
import com.galsaza.view.dlg.DlgOperateGroupDevice;

import java.util.List;

/**
 * The group volume dialog of the play screens (one at a time) and the volume that a group shows:
 * the loudest of its master and slaves, so the group slider reaches the top with its loudest
 * speaker.
 */
public class GroupUtils {

    private static DlgOperateGroupDevice groupDialog;

    public static int getGroupVolume(DeviceItem master) {
        if (master == null) {
            return 0;
        }
        int volume = master.devInfoExt.getDlnaCurrentVolume();
        String uuid = master.devStatus != null ? master.devStatus.uuid : master.uuid;
        List<DeviceItem> slaves = DeviceListManager.getInstance().getSlavesOfMaster(uuid);
        if (slaves != null) {
            for (DeviceItem slave : slaves) {
                volume = Math.max(volume, slave.devInfoExt.getDlnaCurrentVolume());
            }
        }
        return volume;
    }

    public static void showGroupDialog(Activity activity, DeviceItem device,
            DlgOperateGroupDevice.GroupTypeHolder holder) {
        if (activity == null || activity.isFinishing() || device == null) {
            return;
        }
        resetGroup();
        groupDialog = new DlgOperateGroupDevice(activity)
                .buildDialog()
                .setDevice(device)
                .setGroupType(holder != null && holder.groupType != null
                        ? holder.groupType : DlgOperateGroupDevice.GROUP_TYPE.PLAY_CONTROL_VOLUME_GROUP);
        groupDialog.show();
    }

    public static void showGroupVolumeDialog(Activity activity, DeviceItem device,
            DlgOperateGroupDevice.GroupTypeHolder holder) {
        showGroupDialog(activity, device, holder);
    }

    public static boolean isGroupDialogShowing() {
        return groupDialog != null && groupDialog.isShowing();
    }

    public static boolean isGroupDialogShown() {
        return isGroupDialogShowing();
    }

    /** The group is gone (no slaves left): the dialog closes. */
    public static void resetGroup() {
        if (groupDialog != null) {
            DlgOperateGroupDevice dialog = groupDialog;
            groupDialog = null;
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }
}
