package com.galsaza.model.newiheartradio.model;

import java.io.Serializable;

/** A podcast station of iHeartRadio. */
public class IHeartRadioStationInfo implements Serializable {
    public String id = "";
    public String name = "";
}
