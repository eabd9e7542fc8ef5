package com.galsaza.model.local_music;

import java.io.Serializable;

/**
 * One music service of the phone's "My music" list: its key (see LocalMusicUtils), name and
 * icon, whether it is switched on (bOpen), shown and usable.
 */
public class MainItem implements Serializable {
    public int Key;
    public String Name = "";
    public int icon_ID;
    public boolean bOpen = false;
    public boolean bVisible = true;
    public boolean bEnable = true;
}
