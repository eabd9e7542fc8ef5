/*
 * Lets the hardware volume keys drive the current device instead of a local stream, through a
 * MediaSession whose playback is routed to a remote VolumeProviderCompat with steps 0 to 15. Key
 * presses and absolute set requests become RxBus events (VOLUME_UP, VOLUME_DOWN, VOLUME_SET). The
 * level the provider reports is derived from the device's DLNA volume, scaled as 0 to 100.
 * setActive and refreshVolume do nothing until start() has built the session.
 */
package com.galsaza.view.pagesmsccontent;

import android.content.Context;
import android.media.AudioManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.media.VolumeProviderCompat;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.rxjava.RxBusEvent;
import com.galsaza.utils.rxjava.RxBusEventType;
import com.galsaza.utils.rxjava.RxBus;

public class VolumeKeyController {
    private final Context context;
    private MediaSessionCompat mediaSession;
    private VolumeProviderCompat volumeProvider;

    public VolumeKeyController(Context context) {
        this.context = context;
    }

    private void initSession() {
        mediaSession = new MediaSessionCompat(context, "volume_tag");

        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(PlaybackStateCompat.STATE_PLAYING, 0, 0)
                .build());

        volumeProvider = createVolumeProvider();

        // Routes volume changes for this session to the provider's callbacks instead of a local
        // audio stream.
        mediaSession.setPlaybackToRemote(volumeProvider);
    }

    private VolumeProviderCompat createVolumeProvider() {
        // Absolute control accepts both key steps and direct set requests. The maximum is 15, and
        // the level starts at 0 until refreshVolume runs.
        return new VolumeProviderCompat(
                VolumeProviderCompat.VOLUME_CONTROL_ABSOLUTE, 15, 0) {

            @Override
            public void onAdjustVolume(int direction) {
                AppLog.log("Volume","VolumeKeyController:onAdjustVolume: direction=" + direction);
                if (direction == 0) {
                    return;
                }

                DeviceItem deviceItem = WAApplication.instance.currentDevice;

                if (deviceItem == null) {
                    return;
                }

                // For example, device volume 50 maps to round(50 × 15 / 100) = round(7.5) = 8, and
                // a raise posts VOLUME_UP and reports 9. The reported value is clamped to 0..15,
                // but the event is posted even at either end.
                int current = (int) Math.round(deviceItem.devInfoExt.getDlnaCurrentVolume() * 15.0 / 100.0);
                int targetVol = current;

                if (direction == AudioManager.ADJUST_RAISE) {
                    RxBus.singleton.getInstance().post(new RxBusEvent(RxBusEventType.VOLUME_UP, null));

                    targetVol = current + 1;
                } else if (direction == AudioManager.ADJUST_LOWER) {
                    RxBus.singleton.getInstance().post(new RxBusEvent(RxBusEventType.VOLUME_DOWN, null));

                    targetVol = current - 1;
                }

                setCurrentVolume(Math.min(15, Math.max(0, targetVol)));
            }

            @Override
            public void onSetVolumeTo(int volume) {
                AppLog.log("Volume","VolumeKeyController:onSetVolumeTo: volume=" + volume);
                super.onSetVolumeTo(volume);

                setCurrentVolume(volume);

                // Converts back to the device scale, so step 9 gives round(9 × 100 / 15) = 60.
                int targetVolume = (int) Math.round(volume * 100.0 / 15.0);
                RxBus.singleton.getInstance().post(new RxBusEvent(RxBusEventType.VOLUME_SET, targetVolume));
            }
        };
    }

    public void releaseSession() {
        if (mediaSession != null) {
            mediaSession.release();
        }
    }

    /**
     * Each call builds a new session and provider and stores them in the fields.
     */
    public void start() {
        initSession();
    }

    /**
     * Ends what start() began: the session is released and the provider dropped, so the volume
     * keys drive the phone again until the next start().
     */
    public void stop() {
        releaseSession();
        mediaSession = null;
        volumeProvider = null;
    }

    public void setActive(boolean active) {
        if (mediaSession != null) {
            AppLog.log("Volume","VolumeKeyController:setActive: active=" + active);
            mediaSession.setActive(active);
        }
    }

    /**
     * Syncs the provider's level with the device's current volume. It returns early before
     * start(), after stop(), or when no device is current.
     */
    public void refreshVolume() {
        if (volumeProvider == null) {
            return;
        }

        DeviceItem deviceItem = WAApplication.instance.currentDevice;

        if (deviceItem == null) {
            return;
        }

        int currentVol = (int) Math.round(deviceItem.devInfoExt.getDlnaCurrentVolume() * 15.0 / 100.0);
        AppLog.log("Volume","VolumeKeyController:updateCurrentVolume: currentVol=" + currentVol);
        volumeProvider.setCurrentVolume(currentVol);
    }
}
