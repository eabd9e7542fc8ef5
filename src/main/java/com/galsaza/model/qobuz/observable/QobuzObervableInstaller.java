package com.galsaza.model.qobuz.observable;

import java.util.Observable;

/** Carries the Qobuz messages (login state, playlist and favourite changes) to the pages. */
public class QobuzObervableInstaller extends Observable {

    private static final QobuzObervableInstaller instance = new QobuzObervableInstaller();

    public static QobuzObervableInstaller me() {
        return instance;
    }

    public void notifyQobuzStatus(Object message) {
        // Observable delivers only while changed is set, and notifyObservers clears it.
        synchronized (this) {
            setChanged();
            notifyObservers(message);
        }
    }
}
