package com.galsaza.view.pagesmsccontent.menu_settings;

/**
 * One row of a settings list: its title and status text (sub_desc, shown when bShowSubDesc),
 * the skin icons of the row and of its trailing arrow (shown when bvisibleMore), its type, and
 * strBGName, its place in a card of rows ("-1" top, "0" middle, "1" bottom, "2" alone). uuid is
 * the speaker a device row stands for.
 */
public class ContentSettingItem {
    public String title = "";
    public String sub_desc = "";
    public boolean bShowSubDesc = true;
    public String icon_name = "";
    public String icon_more_name = "";
    public boolean bvisibleMore = false;
    public boolean bEnableClick = true;
    public SETTING_ITEM_TYPE item_type = SETTING_ITEM_TYPE.NONE;
    public String strBGName = "";
    public String uuid = "";
}
