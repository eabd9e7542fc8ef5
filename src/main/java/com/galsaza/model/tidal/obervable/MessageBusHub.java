package com.galsaza.model.tidal.obervable;

import java.util.Observable;

/**
 * Carries the music services' messages (login state, "my music" changes...) to the pages that
 * observe it.
 */
public class MessageBusHub extends Observable {

    private static final MessageBusHub instance = new MessageBusHub();

    public static MessageBusHub getInstance() {
        return instance;
    }

    public void publish(Object message) {
        // Observable delivers only while changed is set, and notifyObservers clears it.
        synchronized (this) {
            setChanged();
            notifyObservers(message);
        }
    }

    public void sendMessage(Object message) {
        publish(message);
    }
}
