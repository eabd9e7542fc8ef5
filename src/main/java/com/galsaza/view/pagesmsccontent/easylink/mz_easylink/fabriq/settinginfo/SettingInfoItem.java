package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.fabriq.settinginfo;

/**
 * One row of the speaker's setting info: its title, an optional second line (hidden when blank)
 * and the colours of both.
 */
public class SettingInfoItem {
    public String strTitle = "";
    public String strContent = "";
    public int iTitleColor;
    public int iContentColor;
}
