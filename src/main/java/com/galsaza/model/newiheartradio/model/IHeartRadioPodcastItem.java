package com.galsaza.model.newiheartradio.model;

import java.io.Serializable;

/** A song found by an iHeartRadio search. */
public class IHeartRadioPodcastItem implements Serializable {
    public String id = "";
    public String songId = "";
    public String title = "";
}
