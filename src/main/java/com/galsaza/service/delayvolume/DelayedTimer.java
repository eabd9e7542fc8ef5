package com.galsaza.service.delayvolume;

/**
 * Holds off the device's own reports for a while after the user changed something: after
 * updateStartTime(), isValidate() stays false for delayMillis, so a poll that still carries the
 * old volume, position or play state does not undo the user's change. isRefreshing is set while
 * the user is still dragging (setRefreshTime(true)) and cleared when the drag ends.
 */
public class DelayedTimer {

    private final long delayMillis;

    private volatile long startTime = 0;

    public volatile boolean isRefreshing = false;

    public DelayedTimer(long delayMillis) {
        this.delayMillis = delayMillis;
    }

    public void updateStartTime() {
        startTime = System.currentTimeMillis();
    }

    /** True once delayMillis have passed since the last updateStartTime (or when it never ran). */
    public boolean isValidate() {
        return System.currentTimeMillis() - startTime >= delayMillis;
    }

    public void setRefreshTime(boolean refreshing) {
        isRefreshing = refreshing;
    }

    public boolean isRefreshing() {
        return isRefreshing;
    }
}
