package com.galsaza.utils.device;

import android.os.Handler;
import android.os.Looper;

import com.galsaza.action.log.LogPaths;
import com.galsaza.model.DeviceInfoParam;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Hands the speakers a feedback collects logs from to a waiting callback, as soon as any speaker
 * is known: the list is checked every 2 seconds for at most a minute, then the callback runs once
 * (with an empty list when none appeared). A newer callback replaces one still waiting.
 */
public final class FeedbackUtil {

    public static final FeedbackUtil instance = new FeedbackUtil();

    private static final long INTERVAL_MS = 2000L;
    private static final int MAX_CHECKS = 30;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Function1<? super List<DeviceInfoParam>, Unit> callback;
    private int checks;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            List<DeviceInfoParam> devices = LogPaths.getDeviceInfoList();
            checks++;
            if (devices.isEmpty() && checks < MAX_CHECKS) {
                handler.postDelayed(this, INTERVAL_MS);
                return;
            }
            Function1<? super List<DeviceInfoParam>, Unit> waiting = callback;
            callback = null;
            if (waiting != null) {
                waiting.invoke(devices);
            }
        }
    };

    private FeedbackUtil() {
    }

    public void registerCallback(Function1<? super List<DeviceInfoParam>, Unit> callback) {
        handler.removeCallbacks(check);
        this.callback = callback;
        checks = 0;
        handler.post(check);
    }
}
