package com.galsaza.model.newiheartradio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** An iHeartRadio activity page: its title and station groups. */
public class DetailPage implements Serializable {
    public String title = "";
    public List<StationGroup> groups = new ArrayList<>();
}
