package com.galsaza.model.playviewmore;

/**
 * One row of the play screen's "more" menu: what it does (type), how it is drawn (group), its
 * icon, title, subtitle and the value shown at its right (EQ name, ...).
 */
public class PlayMoreItem {

    public enum EnumType {
        TYPE_FAV,
        TYPE_FAV_REMOVE,
        TYPE_PLAYLIST,
        TYPE_MYMUSIC,
        TYPE_MYMUSIC_REMOVE,
        TYPE_ARTIST,
        TYPE_ALBUM,
        TYPE_RADIO,
        TYPE_PRESET,
        TYPE_ALARM,
        TYPE_SLEEP,
        TYPE_EQ
    }

    /** The row's place in a rounded block, or the top item, or a spacer. */
    public enum EnumMoreGroup {
        TYPE_TOP_ITEM,
        TYPE_SPILT,
        TYPE_NORMAL,
        TYPE_ROUND_TOP,
        TYPE_ROUND_BOTTOM,
        TYPE_ROUND_ALL,
        TYPE_BOTTOM
    }

    private EnumType type;
    private EnumMoreGroup group = EnumMoreGroup.TYPE_NORMAL;
    private int iconRes;
    private String title = "";
    private String subTitle = "";
    private String value = "";

    public EnumType getType() {
        return type;
    }

    public void setType(EnumType type) {
        this.type = type;
    }

    public EnumMoreGroup getGroup() {
        return group;
    }

    public void setGroup(EnumMoreGroup group) {
        this.group = group;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIcon(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubtitle(String subTitle) {
        this.subTitle = subTitle;
    }

    /** The text at the row's right. */
    public String getRightText() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
