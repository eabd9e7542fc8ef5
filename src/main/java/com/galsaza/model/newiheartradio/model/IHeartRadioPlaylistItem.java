package com.galsaza.model.newiheartradio.model;

import java.io.Serializable;

/** A live station of iHeartRadio. */
public class IHeartRadioPlaylistItem implements Serializable {
    public String id = "";
    public String name = "";
    public String type = "";
}
