package com.galsaza.model.vtuner;

/** A vTuner folder: its title, icon title and the urls of its list (and the backup server's). */
public class VTunerDirItem extends VTunerBaseItem {
    public String Title = "";
    public String IconTitle = "";
    public String UrlDir = "";
    public String UrlDirBackUp = "";
    public int O = 0;
}
