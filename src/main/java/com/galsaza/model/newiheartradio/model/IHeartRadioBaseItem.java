package com.galsaza.model.newiheartradio.model;

import java.io.Serializable;

/** A custom (artist) station of iHeartRadio. */
public class IHeartRadioBaseItem implements Serializable {
    public String id = "";
    public String name = "";
    public String type = "";
    public String artistName = "";
}
