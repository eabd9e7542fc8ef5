package com.galsaza.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.galsaza.action.DeviceAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceListManager;
import com.galsaza.service.DlnaServiceProvider;

import java.util.List;

/**
 * The hardware volume keys where no activity takes them (the group volume dialog): they move the
 * current device's volume by a step, as the device screens do.
 */
public class KeyEventHandler {

    private static KeyEventHandler instance;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized KeyEventHandler getInstance(Context context) {
        if (instance == null) {
            instance = new KeyEventHandler();
        }
        return instance;
    }

    /**
     * Volume up/down move the current device's volume by step within 0..100; a master also sets
     * its slaves. Returns true when the key was used; other keys, or no current device, false.
     */
    public boolean handleKeyEvent(int keyCode, int step, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN) {
            return false;
        }
        final DeviceItem mainDevice = WAApplication.instance.currentDevice;
        if (mainDevice == null || mainDevice.devInfoExt == null) {
            return false;
        }
        int current = mainDevice.devInfoExt.getDlnaCurrentVolume();
        int target = keyCode == KeyEvent.KEYCODE_VOLUME_UP ? current + step : current - step;
        final int volume = Math.max(0, Math.min(100, target));
        if ("master".equals(mainDevice.pendSlave)) {
            List<DeviceItem> slaves = DeviceListManager.getInstance().getSlaveList(mainDevice.uuid);
            if (slaves != null) {
                for (final DeviceItem slave : slaves) {
                    if (slave == null) {
                        continue;
                    }
                    slave.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DeviceAction.setSlaveVolume(mainDevice, slave, volume);
                        }
                    });
                }
            }
        } else if (WAApplication.instance.isLocalNetworkDown) {
            // The key is still taken, so the phone's own volume does not move.
            return true;
        }
        mainDevice.devInfoExt.setDlnaCurrentVolumeByLocal(volume);
        DlnaServiceProvider provider = WAApplication.instance.getOrCreateCurrentProvider();
        if (provider != null) {
            provider.makeDlnaSetVolume(volume);
        }
        if (WAApplication.instance.playbackController != null) {
            WAApplication.instance.playbackController.refreshVolume();
        }
        return true;
    }
}
