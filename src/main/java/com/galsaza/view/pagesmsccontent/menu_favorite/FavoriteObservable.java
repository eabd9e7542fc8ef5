/*
 * Broadcasts favorite-list events to java.util.Observer listeners as the strings "refresh" or
 * "reload", through one instance created on first use of the nested holder class. Each notify
 * method runs its setChanged and notifyObservers pair inside KeyboardUtils2.runOnUiThread.
 */
package com.galsaza.view.pagesmsccontent.menu_favorite;

import com.common.util.KeyboardUtils2;

import java.util.Observable;
import java.util.concurrent.locks.ReentrantLock;

public class FavoriteObservable extends Observable {
    private final String tag;
    private ReentrantLock lock;

    public static FavoriteObservable getInstance() {
        return InstanceHolder.instance;
    }

    public void notifyRefresh() {
        KeyboardUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without setChanged, notifyObservers returns without calling any observer.
                setChanged();
                notifyObservers("refresh");
            }
        });
    }

    public void notifyReload() {
        KeyboardUtils2.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers("reload");
            }
        });
    }

    private FavoriteObservable() {
        this.tag = "MenuFavoriteObserVable";
        this.lock = new ReentrantLock();
    }
 
    private static class InstanceHolder {
        public static FavoriteObservable instance = new FavoriteObservable();
    }
}
