package com.galsaza.model.ximalaya_new;

/** A category of Ximalaya announcers. */
public class XmlyNewZhuboItemInfo extends XmlyNewBaseItem {
    public long id = 0;
    public String vcategory_name = "";
}
