/*
 * Holds the data for one list item: a key, an icon given by id or resource name, a title, a type
 * string and a group, plus a list of MenuSlidePLMItem sources and a count. The constructors
 * without a type argument set type to "can_not_click"; the others take type from the caller.
 */
package com.galsaza.model;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class MenuSlideItem implements Serializable {

    /**
     * 标识
     */
    public int Key = -1;

    /**
     * 图标ID
     */
    public int    iconID;
    public String resName;

    /**
     * 名称
     */
    public String title;

    public String type;

    public MenuSlideItem() {
        type = "can_not_click";
    }

    public MenuSlideItem(String title) {
        this.title = title;
        type = "can_not_click";
    }

    public MenuSlideItem(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public MenuSlideItem(String resName, String title, String type) {
        this.resName = resName;
        this.title = title;
        this.type = type;
    }

    public MenuSlideItem(int iconID, String title, String type) {
        this.iconID = iconID;
        this.title = title;
        this.type = type;
    }

    /**
     * The list object is created once and never replaced; getDevicesources returns it directly, so
     * edits made through the getter change this item.
     */
    private LinkedList<MenuSlidePLMItem> devicesources     = new LinkedList<MenuSlidePLMItem>();
    private int                          counts;
    public EnumSlideGroup                slideGroup        = EnumSlideGroup.TYPE_CONTENT_GROUP; //default

    public int getCounts() {
        return counts;
    }

    public List<MenuSlidePLMItem> getDevicesources() {
        return devicesources;
    }

    public String getType() {
        return type;
    }

    public void setCounts(int counts) {
        this.counts = counts;
    }

    public void setDevicesources(List<MenuSlidePLMItem> dev) {
        // Clears before copying so the contents end up equal to dev; dev must be non-null, and
        // later changes to dev do not reach this item.
        devicesources.clear();
        devicesources.addAll(dev);
    }

    public void setSlideGroup(EnumSlideGroup slideGroup) {
        this.slideGroup = slideGroup;
    }

    public enum EnumSlideGroup {
        TYPE_SEPERATOR_GROUP ,
        TYPE_CONTENT_GROUP,
        TYPE_PLM_SWITCHMODE_GROUP,
        TYPE_PLM_COMING_SOON,
        TYPE_SEARCH_ITEM,
        TYPE_BOX_TOP,
        TYPE_BOX_BOTTOM,
        TYPE_BOX_TOP_TITLE,
        TYPE_TOP_TITLE,
        TYPE_PLM_CONTAINER,
        TYPE_BOTTOM_SPILT,
        TYPE_BOX_MANAGE_TOP_TITLE,
        TYPE_BOX_AUDIO_OUTPUT,
        TYPE_LIGHT_RECENTLY_PRESET,
        TYPE_NEW_PRESET_TOP_TITLE,
    }
}
