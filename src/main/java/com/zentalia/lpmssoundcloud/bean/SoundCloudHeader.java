package com.zentalia.lpmssoundcloud.bean;

import com.zentalia.lpmdpkit.bean.LPPlayHeader;

/**
 * Header of a SoundCloud list: the entry it belongs to and the title of its section.
 */
public class SoundCloudHeader extends LPPlayHeader {
    private String headLessTitle;
    private SoundCloudPlayItem fatherItem;

    public String getHeadLessTitle() {
        return headLessTitle;
    }

    public void setHeadLessTitle(String headLessTitle) {
        this.headLessTitle = headLessTitle;
    }

    public SoundCloudPlayItem getFatherItem() {
        return fatherItem;
    }

    public void setFatherItem(SoundCloudPlayItem fatherItem) {
        this.fatherItem = fatherItem;
    }
}
