package com.galsaza.model.newiheartradio.model;

import java.io.Serializable;

/** A podcast (talk show) found by an iHeartRadio search. */
public class IHeartRadioPodcast implements Serializable {
    public String id = "";
    public String name = "";
    public String description = "";
}
