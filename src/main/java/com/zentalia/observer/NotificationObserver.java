/*
 * Observers implementing this receive, through onNotification, every notification that
 * NotificationHub dispatches.
 */
package com.zentalia.observer;

public interface NotificationObserver extends BaseNotificationObserver {
    void onNotification(LPMSNotification notification);
}
