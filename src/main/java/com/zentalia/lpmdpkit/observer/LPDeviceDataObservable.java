package com.zentalia.lpmdpkit.observer;

/**
 * Pass-through messages that a speaker sends from a music service. Register with LPDeviceObserverManager.
 */
public interface LPDeviceDataObservable {
    void updateData(LPNotification notification);
}
