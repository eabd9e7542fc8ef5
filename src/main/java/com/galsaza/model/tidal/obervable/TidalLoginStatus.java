package com.galsaza.model.tidal.obervable;

/**
 * A music service's login state, sent to the pages through {@link MessageBusHub}: whether the
 * user is signed in, and the message to show. The pages read it as loggedIn or isLoggedIn.
 */
public class TidalLoginStatus {
    public boolean loggedIn = false;
    public boolean isLoggedIn = false;
    public String message = "";

    public TidalLoginStatus() {
    }

    public TidalLoginStatus(boolean loggedIn, String message) {
        this.loggedIn = loggedIn;
        this.isLoggedIn = loggedIn;
        this.message = message;
    }
}
