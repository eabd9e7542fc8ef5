package com.galsaza.view.pagesdevcenter.airplay.internal;

import android.os.Handler;
import android.os.Looper;

import com.zentalia.wiimu.common.support.http.callback.HttpCallback;
import com.galsaza.model.DeviceItem;
import com.galsaza.view.pagesdevcenter.airplay.AirplayRepository;
import com.galsaza.view.pagesdevcenter.airplay.model.info.SpeakerListResponse;

/**
 * While an output picker is open, asks the device to scan for cast speakers and reloads its
 * speaker list every few seconds, so speakers that appear or leave show up in the list
 * (SpeakerManager tells its listener). One scan runs at a time; start replaces the device.
 */
public class DlnaSpeakerScanner {
    private static final long INTERVAL_MS = 5000L;
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static DeviceItem device;

    private static final Runnable scanRound = new Runnable() {
        @Override
        public void run() {
            final DeviceItem current = device;
            if (current == null) {
                return;
            }
            AirplayRepository.scanSpeakers(current, new HttpCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean data) {
                    reload(current);
                }

                @Override
                public void onFailure(Throwable throwable) {
                    reload(current);
                }
            });
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    private DlnaSpeakerScanner() {
    }

    private static void reload(DeviceItem current) {
        if (current != device) {
            return;
        }
        AirplayRepository.requestSpeakerList(current, new AirplayRepository.ResultCallback<SpeakerListResponse>() {
            @Override
            public void onSuccess(SpeakerListResponse response) {
            }

            @Override
            public void onError(String message) {
            }
        });
    }

    public static void start(DeviceItem deviceItem) {
        handler.removeCallbacks(scanRound);
        device = deviceItem;
        if (deviceItem != null) {
            handler.post(scanRound);
        }
    }

    public static void stop() {
        handler.removeCallbacks(scanRound);
        device = null;
    }
}
