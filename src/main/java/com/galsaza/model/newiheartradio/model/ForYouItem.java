package com.galsaza.model.newiheartradio.model;

import java.io.Serializable;

/** One card of iHeartRadio's For You page: a station (stationType LR/CR) or a link (type LINK). */
public class ForYouItem implements Serializable {
    public String id = "";
    public String name = "";
    public String type = "";
    public String stationType = "";
    public String artistName = "";
    public String link = "";
}
