package com.galsaza.model.ximalaya_new;

/** A tag of a Ximalaya category. */
public class XmlyNewTagListItem extends XmlyNewBaseItem {
    public String tag_name = "";
}
