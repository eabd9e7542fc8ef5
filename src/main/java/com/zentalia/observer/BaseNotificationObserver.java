package com.zentalia.observer;

/**
 * What NotificationHub keeps; NotificationObserver is the kind that receives notifications.
 */
public interface BaseNotificationObserver {
}
