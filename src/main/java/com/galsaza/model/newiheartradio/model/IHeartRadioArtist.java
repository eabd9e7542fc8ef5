package com.galsaza.model.newiheartradio.model;

import java.io.Serializable;

/** An artist found by an iHeartRadio search. */
public class IHeartRadioArtist implements Serializable {
    public String id = "";
    public String name = "";
}
