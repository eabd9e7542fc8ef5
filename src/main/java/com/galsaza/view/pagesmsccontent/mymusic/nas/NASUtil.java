package com.galsaza.view.pagesmsccontent.mymusic.nas;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceSearchManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Finds the media servers (NAS) of the network. Media servers answer the device search like the
 * speakers; the device listener hands them to UpnpDeviceRegistry, which fills
 * NasServerRepository. As servers often answer late or lose the first search, refresh sends a
 * short burst of searches; stop drops the searches still pending (the app's search stops).
 */
public class NASUtil {
    public static final NASUtil instance = new NASUtil();

    /** Searches of one refresh, and the time between them. */
    private static final int SEARCHES = 3;
    private static final long INTERVAL_MS = 3000L;

    private Timer timer;

    private NASUtil() {
    }

    /** First use of the NAS list (NasServerRepository): the servers are searched at once. */
    public static void init() {
        refresh();
    }

    /** Searches the network for media servers again. */
    public static void refresh() {
        instance.startSearches();
    }

    private synchronized void startSearches() {
        cancelTimer();
        timer = new Timer("nas-search", true);
        timer.schedule(new TimerTask() {
            int count = 0;

            @Override
            public void run() {
                search();
                if (++count >= SEARCHES) {
                    cancel();
                }
            }
        }, 0L, INTERVAL_MS);
    }

    private void search() {
        WAApplication app = WAApplication.instance;
        DeviceSearchManager manager = app == null ? null : app.deviceManager;
        if (manager != null) {
            AppLog.info("UPnP", "NASUtil: search for media servers");
            manager.search();
        }
    }

    /** Drops the searches still pending. */
    public synchronized void stop() {
        cancelTimer();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
