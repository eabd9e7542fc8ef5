package com.galsaza.service.delayvolume;

/**
 * What VolumeSeekController tells the page whose volume bar the user drags: the drag began
 * (onSeekStarted), the bar moved (onSeekProgressChanged), the drag ended (onSeekStopped), and the
 * level to send, throttled (onVolumeChanged). The pages name these hooks in their own words; each
 * event goes on to every name a page may have given it, so a page overrides just the ones it uses.
 */
public interface DelayedVolumeCallback {

    default void onSeekStarted() {
        onDragStart();
        onStartTracking();
        onStartChange();
        onTrackingStart();
        onTrackingStarted();
    }

    default void onSeekProgressChanged() {
        onTouchDown();
        onTouchStart();
        onDragPrepare();
        onBeforeTracking();
        onCheckGroupVolume();
        onTracking();
    }

    default void onSeekStopped() {
        onDragEnd();
        onStopTracking();
        onStopChange();
        onTrackingStop();
        onTrackingStopped();
    }

    default void onVolumeChanged(int volume) {
        onVolumeChange(volume);
        onProgressChanged(volume);
    }

    default void onDragStart() {
    }

    default void onStartTracking() {
    }

    default void onStartChange() {
    }

    default void onTrackingStart() {
    }

    default void onTrackingStarted() {
    }

    default void onTouchDown() {
    }

    default void onTouchStart() {
    }

    default void onDragPrepare() {
    }

    default void onBeforeTracking() {
    }

    default void onCheckGroupVolume() {
    }

    default void onTracking() {
    }

    default void onDragEnd() {
    }

    default void onStopTracking() {
    }

    default void onStopChange() {
    }

    default void onTrackingStop() {
    }

    default void onTrackingStopped() {
    }

    default void onVolumeChange(int volume) {
    }

    default void onProgressChanged(int volume) {
    }
}
