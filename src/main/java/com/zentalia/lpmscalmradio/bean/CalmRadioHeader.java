package com.zentalia.lpmscalmradio.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * Header of a Calm Radio list: its layout ("Channel", ...) and whether it lists the channels
 * played last.
 */
public class CalmRadioHeader extends LPPlayHeader {
    private String layoutType;
    private boolean playedChannels;

    public String getLayoutType() {
        return layoutType;
    }

    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }

    public void setPlayedChannels(boolean playedChannels) {
        this.playedChannels = playedChannels;
    }
}
