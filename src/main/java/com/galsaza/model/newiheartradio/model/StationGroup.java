package com.galsaza.model.newiheartradio.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A titled group of stations of an iHeartRadio activity page. */
public class StationGroup implements Serializable {
    public String title = "";
    public List<StationItem> stations = new ArrayList<>();
}
