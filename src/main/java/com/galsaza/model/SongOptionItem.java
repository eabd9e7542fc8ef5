package com.galsaza.model;

/** One row of a song's option menu: what it does (option_Type), its icon and title. */
public class SongOptionItem {
    public int option_Type;
    public int icon_ID;
    public String strTitle = "";
    public boolean bVisible = true;
    public boolean bEnable = true;
}
