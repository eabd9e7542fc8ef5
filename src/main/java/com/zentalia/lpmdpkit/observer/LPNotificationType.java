package com.zentalia.lpmdpkit.observer;

/**
 * What changed on a speaker, as told to the LPDeviceObserverManager observers.
 */
public enum LPNotificationType {
    TRANSPORT_STATE_CHANGED,
    META_DATA_CHANGED,
    TRACK_SOURCE_CHANGED,
    CURRENT_QUEUE_CHANGED,
    MUSIC_SOURCE_ACCOUNT_CHANGE,
    MUSIC_SOURCE_ACCOUNT_LOGOUT,
    PASSTHROUGH_MESSAGE_CHANGED
}
