package com.galsaza.view.pagesmsccontent.easylink.ble_link_3.model;

import com.lp.ble.manager.ApItem;

import java.io.Serializable;

/**
 * A network from the speaker's ap list with the password the user gave for it. ApSetupPrefs keeps
 * it as JSON under the network's name (suffixed for Google-paired speakers), so that a later setup
 * on the same network can skip the password page.
 */
public class APItemInfo implements Serializable {
    private ApItem apItem;
    private String password;
    private boolean isGoogle;

    public APItemInfo(ApItem apItem, String password) {
        this.apItem = apItem;
        this.password = password;
    }

    public ApItem getApItem() {
        return apItem;
    }

    public String getPassword() {
        return password;
    }

    public boolean isGoogle() {
        return isGoogle;
    }

    public void setGoogle(boolean google) {
        isGoogle = google;
    }

    @Override
    public String toString() {
        return "APItemInfo{ssid=" + (apItem != null ? apItem.getDisplaySSID() : null) + ", isGoogle=" + isGoogle + "}";
    }
}
