package com.galsaza.view.pagesmsccontent.radionet.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Observable;

/**
 * Passes radio.net account events to the pages that observe it. Message.what: 1 signed in,
 * 2 signed out, 3 sign-in failed; obj may carry the account map ("login", "pass", "state").
 * Observers are told on the main thread, whatever thread sends.
 */
public class RadioNetMessenger extends Observable {
    private static RadioNetMessenger instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized RadioNetMessenger getInstance() {
        if (instance == null) {
            instance = new RadioNetMessenger();
        }
        return instance;
    }

    public void send(final Message msg) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notifyNow(msg);
        } else {
            mainHandler.post(() -> notifyNow(msg));
        }
    }

    private void notifyNow(Message msg) {
        setChanged();
        notifyObservers(msg);
    }
}
