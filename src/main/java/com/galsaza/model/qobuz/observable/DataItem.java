package com.galsaza.model.qobuz.observable;

/** The Qobuz login state carried by a login-status message. */
public class DataItem {
    public boolean bLogin = false;

    public DataItem() {
    }

    public DataItem(boolean bLogin) {
        this.bLogin = bLogin;
    }
}
