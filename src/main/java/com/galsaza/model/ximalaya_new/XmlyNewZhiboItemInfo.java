package com.galsaza.model.ximalaya_new;

/** A province whose live radio stations Ximalaya lists. */
public class XmlyNewZhiboItemInfo extends XmlyNewBaseItem {
    public int province_code = 0;
    public String province_name = "";
}
