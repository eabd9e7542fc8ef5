package com.galsaza.model.easylink;

import java.io.Serializable;

/** One way to set a speaker up, as the mode chooser lists it: its text, icon, background and mode. */
public class SpeakerSelectModeItem implements Serializable {
    public int mode;
    public String strContext = "";
    public int id_icon;
    public int color_bg;
}
