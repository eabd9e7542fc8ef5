/*
 * Handles the drag callbacks for one volume row. A device row sets that device's volume on every
 * change. The group row throttles changes to one per 50 ms and posts a VolumeUpdateTask to the
 * owner's handler. Starting and stopping a drag update the owner's isDragging, lastTouchTime and
 * static volumeDragState, which the owner's EventBus handler reads to suppress refreshes, and they
 * mark the device's delayed-volume timer.
 */
package com.galsaza.view.dlg;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.delayvolume.DelayedVolumeCallback;

class SeekVolumeListener implements DelayedVolumeCallback {
    final DlgOperateGroupDevice owner;
    final DlgOperateGroupDevice.ItemInfo info;
    final ImageView view;
    final SeekBar bar;

    SeekVolumeListener(DlgOperateGroupDevice owner, DlgOperateGroupDevice.ItemInfo itemInfo, ImageView imageView, SeekBar seekBar) {
        this.owner = owner;
        this.info = itemInfo;
        this.view = imageView;
        this.bar = seekBar;
    }

    @Override
    public void onTracking() {
        DeviceItem item = info.deviceItem;
        if (item != null) {
            item.devInfoExt.mVolumeDelayedTimer.setRefreshTime(true);
            item.devInfoExt.mVolumeDelayedTimer.updateStartTime();
        }
    }

    @Override
    public void onStopTracking() {
        owner.isDragging = false;
        owner.lastTouchTime = System.currentTimeMillis();
        DeviceItem item = info.deviceItem;
        if (item != null) {
            item.devInfoExt.mVolumeDelayedTimer.setRefreshTime(false);
            item.devInfoExt.mVolumeDelayedTimer.updateStartTime();
        }
        WAApplication.instance.sendBroadcast(new Intent("volume update "));
        WAApplication.instance.sendBroadcast(new Intent("volume button open and update infos"));
        // The value 2 lets the owner resume volume refreshes, which are still held off for 5000 ms
        // after lastTouchTime.
        DlgOperateGroupDevice.volumeDragState = 2;
    }

    @Override
    public void onProgressChanged(int progress) {
        if (info.deviceItem.pendSlave.equals("group volume")) {
            // cal group volume
            long currentTime = System.currentTimeMillis();
            long delta = currentTime - owner.lastVolumeTime;
            // Changes less than 50 ms after the last group update are dropped, so only those at
            // least 50 ms apart become tasks.
            if (delta < 50) {
                return;
            }
            owner.lastVolumeTime = System.currentTimeMillis();
            owner.handler.post(new VolumeUpdateTask(this, progress));
        } else {
            owner.setDeviceVolume(info.deviceItem, progress);
        }
    }

    @Override
    public void onStartTracking() {
        DlgOperateGroupDevice.volumeDragState = 1;
        owner.isDragging = true;
        owner.lastTouchTime = System.currentTimeMillis();
        DeviceItem item = info.deviceItem;
        if (item != null) {
            item.devInfoExt.mVolumeDelayedTimer.setRefreshTime(true);
            item.devInfoExt.mVolumeDelayedTimer.updateStartTime();
        }
        // if group volume, record the volume bar original position
        if (item.pendSlave.equals("group volume")) {
            owner.lastProgress = bar.getProgress();
        }
    }
}
