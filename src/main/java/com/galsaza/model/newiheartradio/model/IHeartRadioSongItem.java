package com.galsaza.model.newiheartradio.model;

import java.io.Serializable;

/** A station found by an iHeartRadio search. */
public class IHeartRadioSongItem implements Serializable {
    public String id = "";
    public String name = "";
}
