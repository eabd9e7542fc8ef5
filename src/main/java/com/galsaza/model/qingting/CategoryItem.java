package com.galsaza.model.qingting;

import com.galsaza.model.qingting.channel.ChannelItem;

/** A row of the QingTing FM main list (ranking, a region, the network stations): opens its channels unless disabled. */
public class CategoryItem extends ChannelItem {
    public boolean disabled = false;
}
