package com.zentalia.lpmspandora.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

/**
 * A Pandora station (or a search hit that can become one): its station token, whether it is
 * one of the user's stations, the Shuffle (quick mix) station, and whether the user may delete it.
 */
public class LPPandoraPlayItem extends LPPlayItem {
    private String stationToken;
    private boolean myStation;
    private boolean quickMix;
    private boolean allowDelete;
    private boolean searchItem;

    public String getStationToken() {
        return stationToken;
    }

    public void setStationToken(String stationToken) {
        this.stationToken = stationToken;
    }

    public boolean isMyStation() {
        return myStation;
    }

    public void setMyStation(boolean myStation) {
        this.myStation = myStation;
    }

    public boolean isQuickMix() {
        return quickMix;
    }

    public void setQuickMix(boolean quickMix) {
        this.quickMix = quickMix;
    }

    public void setAllowDelete(boolean allowDelete) {
        this.allowDelete = allowDelete;
    }

    public boolean isSearchItem() {
        return searchItem;
    }

    public void setSearchItem(boolean searchItem) {
        this.searchItem = searchItem;
    }
}
