package com.zentalia.lpmstidal.bean;

/**
 * Body of Tidal's subscription request: whether the account may stream (a paid plan).
 */
public class TidalPremiumBean {
    private boolean premiumAccess;

    public boolean isPremiumAccess() {
        return premiumAccess;
    }
}
