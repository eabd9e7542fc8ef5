package com.zentalia.lpmdpkit.observer;

/**
 * Music-service accounts of a speaker signed in or out. Register with LPDeviceObserverManager.
 */
public interface LPDeviceAccountStatusObservable {
    void updateAccountStatus(LPNotification notification);
}
