package com.galsaza.model.newiheartradio.model;

import java.io.Serializable;

/** An iHeartRadio podcast (show) or one of its episodes. */
public class PodcastEpisode implements Serializable {
    public String id = "";
    public String name = "";
    public String title = "";
    public String description = "";
    public String imageUrl = "";
}
