/*
 * Fans speaker notifications out to registered observers, kept in three lists by the observable
 * interface an object implements. Each notify method delivers to its list on the main thread.
 * Registrations live only in the single instance from getInstance, so observers and senders must
 * both use that instance.
 */
package com.zentalia.lpmdpkit.observer;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands speaker notifications to the observers that registered. An observer is registered for
 * each of the observable interfaces it implements. Observers are called on the main thread.
 */
public class LPDeviceObserverManager {
    /**
     * volatile so that the double-checked lock in getInstance never hands a partly built instance
     * to another thread.
     */
    private static volatile LPDeviceObserverManager instance;

    /**
     * Copy-on-write lists let an observer unregister itself or another during a notify loop; the
     * loop keeps iterating the snapshot it started with, so a removed observer still gets that one
     * notification.
     */
    private final CopyOnWriteArrayList<LPDeviceMediaInfoObservable> mediaInfoObservers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<LPDeviceAccountStatusObservable> accountStatusObservers = new CopyOnWriteArrayList<>();
    private final CopyOnWriteArrayList<LPDeviceDataObservable> dataObservers = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private LPDeviceObserverManager() {
    }

    public static LPDeviceObserverManager getInstance() {
        if (instance == null) {
            synchronized (LPDeviceObserverManager.class) {
                if (instance == null) {
                    instance = new LPDeviceObserverManager();
                }
            }
        }
        return instance;
    }

    /**
     * An object that implements two interfaces lands in both lists; addIfAbsent keeps a second
     * register call from delivering each notification twice.
     */
    public void register(Object observer) {
        if (observer instanceof LPDeviceMediaInfoObservable) {
            mediaInfoObservers.addIfAbsent((LPDeviceMediaInfoObservable) observer);
        }
        if (observer instanceof LPDeviceAccountStatusObservable) {
            accountStatusObservers.addIfAbsent((LPDeviceAccountStatusObservable) observer);
        }
        if (observer instanceof LPDeviceDataObservable) {
            dataObservers.addIfAbsent((LPDeviceDataObservable) observer);
        }
    }

    public void unregister(Object observer) {
        mediaInfoObservers.remove(observer);
        accountStatusObservers.remove(observer);
        dataObservers.remove(observer);
    }

    public void notifyMediaInfoObserver(LPNotification notification) {
        runOnMain(() -> {
            for (LPDeviceMediaInfoObservable observer : mediaInfoObservers) {
                observer.updateMediaInfo(notification);
            }
        });
    }

    public void notifyAccountStatusObserver(LPNotification notification) {
        runOnMain(() -> {
            for (LPDeviceAccountStatusObservable observer : accountStatusObservers) {
                observer.updateAccountStatus(notification);
            }
        });
    }

    public void notifyDataObserver(LPNotification notification) {
        runOnMain(() -> {
            for (LPDeviceDataObservable observer : dataObservers) {
                observer.updateData(notification);
            }
        });
    }

    /**
     * On the main thread the loop runs at once, inside the notify call; from any other thread it
     * is posted and runs later, after the caller has returned.
     */
    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
