package com.zentalia.lpmdpkit.observer;

/**
 * Playback and metadata changes of a speaker. Register with LPDeviceObserverManager.
 */
public interface LPDeviceMediaInfoObservable {
    void updateMediaInfo(LPNotification notification);
}
