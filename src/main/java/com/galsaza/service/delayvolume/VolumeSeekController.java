/*
 * Turns a user's drag on a SeekBar into volume notifications for a DelayedVolumeCallback. A touch
 * records the starting progress and, unless the current device has entries in the
 * DeviceListManager list or polling is switched off, starts a Timer that samples lastProgress
 * every 100 ms and forwards changes of at least two points to onVolumeChanged on a thread pool.
 * onProgressChanged throttles events, may snap the bar back or move it one fixed step, and stores
 * the accepted position. onStopTrackingTouch stops the timer and either restores the start
 * position or sends the final value after a short delay. The flags are set and cleared across
 * these three callbacks, so they rely on the start, change, stop order the SeekBar delivers.
 */
package com.galsaza.service.delayvolume;

import android.widget.SeekBar;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceListManager;
import config.FeatureFlags;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VolumeSeekController implements SeekBar.OnSeekBarChangeListener {
    private final long throttleMs = 150;   // 事件间隔阈值
    private final int minChangeStep = 2;   // 值变化阈值
    /**
     * Last value handed to listeners; written by the poller and the delayed sender thread, and
     * read when volumeNotifier runs.
     */
    private int volume = 0;
    /**
     * Latest accepted bar position, written on the UI callback and read by the timer thread on
     * each poll.
     */
    private int lastProgress = 0;
    private Timer timer;
    private TimerTask pollTask;
    DelayedVolumeCallback listener;
    private int maxVolume = 100;
    private int minVolume = 0;
    ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Progress at touch start; in stepped mode it also becomes the stepped target, and it is the
     * position restored whenever holdProgress is set.
     */
    private int startProgress = 0;
    private int currentProgress = 0;
    private boolean touching = false;
    /**
     * Set by the first accepted event of a touch or by a snap-back, and cleared only on stop, so
     * the touch branch in onProgressChanged runs at most once per touch.
     */
    private boolean syncing = false;
    /**
     * When set, later events and the stop callback pin the bar to startProgress, and no final
     * volume is sent.
     */
    private boolean holdProgress = false;
    private boolean useDeviceList = false;
    private String deviceId = "";

    public VolumeSeekController(DelayedVolumeCallback listener) {
        this.listener = listener;
    }
    public VolumeSeekController(boolean useDeviceList, String deviceId, DelayedVolumeCallback listener) {
        this.useDeviceList = useDeviceList;
        this.deviceId = deviceId;
        this.listener = listener;
    }

    private String getDeviceUuid() {
        DeviceItem deviceItem = WAApplication.instance.currentDevice;
        if (null != deviceItem && null != deviceItem.devStatus) {
            return deviceItem.devStatus.uuid;
        }
        return "";
    }

    /**
     * Changes smaller than minChangeStep are dropped: volume 40 with progress 41 stays 40, while
     * 42 becomes the new volume and is notified.
     */
    private synchronized void updateVolume(int newVolume) {
        if (volume != newVolume) {
            if (Math.abs(volume - newVolume) < minChangeStep) {
                return;
            }
            volume = newVolume;
            executor.execute(volumeNotifier);
        }
    }

    /**
     * Reads volume when it runs rather than when queued, so a burst of updates may report the
     * newest value more than once.
     */
    Runnable volumeNotifier = new Runnable() {
        @Override
        public void run() {
            int uiProgress = getVolume();
            DelayedVolumeCallback callback = listener;
            if (null != callback) {
                callback.onVolumeChanged(uiProgress);
            }
        }
    };

    /**
     * Waits 50 ms on a fresh thread, then sets volume directly without the minChangeStep filter,
     * so the release position is reported even when it differs by one point.
     */
    private synchronized void sendVolumeDelayed(final int volume) {
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(50L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                VolumeSeekController.this.volume = volume;
                executor.execute(volumeNotifier);
            }
        }.start();
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Needs timer to be non-null; onStartTrackingTouch creates it first. The first poll runs at
     * once, then every 100 ms.
     */
    public void startPolling() {
        pollTask = new VolumePoller();
        /* 启动定时器 */
        timer.scheduleAtFixedRate(pollTask, 0, 100);
    }

    class VolumePoller extends TimerTask {
        @Override
        public void run() {
            updateVolume(lastProgress);
        }
    }

    @Override
    protected void finalize() throws Throwable {
        try {
            if (null != timer) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {

        }
        super.finalize();
    }

    long lastEventTime = 0;
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (!fromUser) {
            return;
        }
        // 列表非空时恢复起始进度并结束
        if (FeatureFlags.steppedVolumeSeek && useDeviceList) {
            List<DeviceItem> deviceItemByDeviceInfo = DeviceListManager.getInstance().getDeviceItems(getDeviceUuid());
            if (null != deviceItemByDeviceInfo && deviceItemByDeviceInfo.size() > 0) {
                // Setting both flags means the rest of this touch keeps the bar at startProgress
                // and the stop callback skips sending.
                seekBar.setProgress(startProgress);
                holdProgress = true;
                syncing = true;
                return;
            }
        }
        final long now = System.currentTimeMillis();

        // throttle：只看事件间隔
        if ((now - lastEventTime) <= throttleMs) {
            return;
        }
        // lastEventTime only advances on accepted events, so at most one event per 150 ms window
        // is processed; a touch start resets it to 0 so the first move always passes.
        lastEventTime = now;
        // 彻底忽略多余回调
        currentProgress = seekBar.getProgress();
        // True only for the first accepted event of a touch, because syncing is set just below and
        // cleared only on stop.
        if(touching && !syncing) {
            if(FeatureFlags.steppedVolumeSeek) {
                // Moves one step toward the finger; a position not above the start counts as a
                // decrease. With a step of 5: start 30 and finger at 60 give 35, clamped to
                // 0..100.
                if (currentProgress > startProgress) {
                    //右划  升音量
                    startProgress += FeatureFlags.volumeSeekStep;
                } else {
                    //左划  降音量
                    startProgress -= FeatureFlags.volumeSeekStep;
                }
                if (startProgress >= 100) {
                    startProgress = 100;
                } else if (startProgress < 0) {
                    startProgress = 0;
                }
                seekBar.setProgress(startProgress);
            } else {
                // A first jump of more than 20 points is refused: start 30 and a first accepted
                // event at 55 (difference 25) snap back and lock the bar for the rest of the
                // touch.
                if (Math.abs(currentProgress - startProgress) > 20 ) {
                    seekBar.setProgress(startProgress);
                    holdProgress = true;
                    syncing = true;
                    return;
                }
            }
        }
        syncing = true;
        if (holdProgress) {
            seekBar.setProgress(startProgress);
        }

        // Read back from the bar so it includes any step or snap applied above.
        lastProgress = seekBar.getProgress();

        if (null != listener) {
            listener.onSeekProgressChanged();
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        startProgress = seekBar.getProgress();
        touching = true;
        // Cleared so the first move of this touch is never throttled.
        lastEventTime = 0;
        if (null != listener) {
            listener.onSeekStarted();
        }
        if (useDeviceList) {
            List<DeviceItem> deviceItemByDeviceInfo = DeviceListManager.getInstance().getDeviceItems(getDeviceUuid());
            if (null != deviceItemByDeviceInfo && deviceItemByDeviceInfo.size() > 0) {
                // With device-list entries for the current device no timer is made, so nothing is
                // polled during this touch.
                return;
            }
        }

        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        // A new Timer is made per touch because a cancelled Timer cannot schedule again; with
        // skipVolumePolling it stays idle and volume changes only through the release path.
        if (timer == null) {
            timer = new Timer();
            if (FeatureFlags.skipVolumePolling) {
                return;
            }
            startPolling();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
        touching = false;
        syncing = false;
        // A held touch ends at startProgress without sending a volume or calling onSeekStopped.
        if (holdProgress) {
            seekBar.setProgress(startProgress);
            holdProgress = false;
        } else {
            holdProgress = false;
            lastProgress = seekBar.getProgress();
            // onSeekStopped is called right after the delayed send starts, so it normally runs
            // before the final onVolumeChanged.
            sendVolumeDelayed(lastProgress);
            if (null != listener) {
                listener.onSeekStopped();
            }
        }

    }
}
