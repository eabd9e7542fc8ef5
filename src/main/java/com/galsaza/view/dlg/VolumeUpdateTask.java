/*
 * Applies one group-volume step. The bar's movement since lastProgress is turned into a step by
 * computeVolumeStep, added to the current volume of the master and of each slave, clamped to
 * 0–100, and sent through setDeviceVolume. A bar at 0 or 100 sets every device to that value
 * instead. Finally, the bar position becomes the new baseline and the row icon shows muted or
 * active.
 */
package com.galsaza.view.dlg;

import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceListManager;

import java.util.Collections;
import java.util.List;

class VolumeUpdateTask implements Runnable {
    final SeekVolumeListener seekListener;
    final int volume;

    VolumeUpdateTask(SeekVolumeListener listener, int volume) {
        this.seekListener = listener;
        this.volume = volume;
    }

    @Override
    public void run() {
        // For example, a bar moving from 40 to 46 gives a step of 6. With a master at 30 and two
        // slaves at 50 and 70, all of which can rise, the devices become 36, 56 and 76.
        int iSetV = volume - seekListener.owner.lastProgress;
        int vv = seekListener.owner.computeVolumeStep(seekListener.owner.device, iSetV);
        int masterVolume = seekListener.owner.device.devInfoExt.getDlnaCurrentVolume() + vv;
        if (masterVolume <= 0) {
            masterVolume = 0;
        } else if (masterVolume >= 100) {
            masterVolume = 100;
        }
        if (volume <= 0) {
            seekListener.owner.setDeviceVolume(seekListener.owner.device, 0);
        } else if (volume >= 100) {
            seekListener.owner.setDeviceVolume(seekListener.owner.device, 100);
        } else {
            seekListener.owner.setDeviceVolume(seekListener.owner.device, masterVolume);
        }

        List<DeviceItem> slaves = DeviceListManager.getInstance().getSlavesOfMaster(seekListener.owner.device.devStatus.uuid);
        if (slaves == null || slaves.size() <= 0)
            slaves = Collections.emptyList();

        int count = slaves.size();
        for (int i = 0; i < count; i++) {
            DeviceItem iitem = slaves.get(i);
            if (iitem == null) {
                continue;
            }
            int sv = iitem.devInfoExt.getDlnaCurrentVolume() + vv;
            if (sv <= 0) {
                sv = 0;
            } else if (sv >= 100) {
                sv = 100;
            }
            if (volume <= 0) {
                seekListener.owner.setDeviceVolume(iitem, 0);
            } else if (volume >= 100) {
                seekListener.owner.setDeviceVolume(iitem, 100);
            } else {
                seekListener.owner.setDeviceVolume(iitem, sv);
            }
        }
        // Saving the baseline makes the next task add only the further movement, not the whole
        // drag again.
        seekListener.owner.lastProgress = volume;
        if (volume <= 0) {
            if (seekListener.owner.mutedIcon != null) {
                seekListener.view.setImageDrawable(seekListener.owner.mutedIcon);
            }
        } else {
            if (seekListener.owner.activeIcon != null) {
                seekListener.view.setImageDrawable(seekListener.owner.activeIcon);
            }
        }
    }
}
