/*
 * Keeps one shared list of observers and passes each posted LPMSNotification to the ones that
 * implement NotificationObserver. Other BaseNotificationObserver types stay registered but receive
 * nothing. Callers get the hub from getInstance, register with addObserver, publish with post or
 * dispatchNotification, and leave with removeObserver.
 */
package com.zentalia.observer;

import android.annotation.SuppressLint;

import java.util.concurrent.CopyOnWriteArrayList;

public class NotificationHub {
    @SuppressLint("StaticFieldLeak")
    private static volatile NotificationHub instance;
     /**
      * Copy-on-write iteration walks a snapshot, so an observer may add or remove itself during a
      * dispatch without disturbing the loop.
      */
     CopyOnWriteArrayList<BaseNotificationObserver> observers = new CopyOnWriteArrayList<>();

    private NotificationHub() {
    }

    public static NotificationHub getInstance() {
        if (instance == null) {
            synchronized (NotificationHub.class) {
                // Rechecking under the lock stops two threads that both saw null from creating two
                // hubs.
                if (instance == null) {
                    instance = new NotificationHub();
                }
            }
        }
        return instance;
    }

    public void dispatchNotification(LPMSNotification notification) {
        if (observers == null) return;

        for (BaseNotificationObserver observer : observers) {
            if (observer instanceof NotificationObserver) {
                ((NotificationObserver) observer).onNotification(notification);
            }
        }
    }
    public void post(LPMSNotification notification) {
        dispatchNotification(notification);
    }

    public void addObserver(BaseNotificationObserver observer) {
        if (observers == null) observers = new CopyOnWriteArrayList<>();
        // Registering the same observer twice does nothing, as judged by equals.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(BaseNotificationObserver observer) {
        if ( observers !=  null  && !observers.isEmpty()  ) {
            observers.remove(observer);
        }
    }
}
