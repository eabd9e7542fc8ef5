package com.galsaza.model.newiheartradio;

/** One entry of the iHeartRadio menu: its title and whether it is selected. */
public class IHeartMenuItem {
    public String title = "";
    public boolean selected = false;
}
