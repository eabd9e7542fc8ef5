package com.galsaza.model.qobuz;

/** One streaming quality of the Qobuz settings: its name, icon, and whether it is chosen and usable. */
public class QobuzStreamingItem {
    public String name = "";
    public int icon_id;
    public boolean bChecked = false;
    public boolean enable = true;
}
