package com.galsaza.model.newiheartradio.model;

import java.io.Serializable;

/** A station of an iHeartRadio activity or genre page: type live or custom. */
public class StationItem implements Serializable {
    public String id = "";
    public String name = "";
    public String type = "";
}
