package com.galsaza.model.local_music;

import java.util.List;

/** A group of the music-service settings: its title, items and how it is shown. */
public class MenuGroup {
    public int type;
    public String title = "";
    public boolean showTitle = false;
    public boolean showSwitch = false;
    public List<MainItem> items;
}
