package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

import java.io.Serializable;

/**
 * A row of the light's timer list. Types 0 and 2 are switch rows (IOT4NormalTimeItem), 1 (go to
 * bed) and 3 (get up) are time rows (IOT4NormalRateItem).
 */
public class IOT4NormalTimeLightSwitchItem implements Serializable {
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
