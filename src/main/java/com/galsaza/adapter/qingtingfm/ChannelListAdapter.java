package com.galsaza.adapter.qingtingfm;

import android.content.Context;

import com.galsaza.model.qingting.CategoryItem;
import com.galsaza.model.qingting.channel.ChannelItem;

/**
 * Rows of the QingTing FM main page: on the station tab (0) the ranking, regions and network
 * stations (a disabled row is greyed), on the favourite tab (1) the categories.
 */
public class ChannelListAdapter extends QingTingRowsAdapter<ChannelItem> {

    private int tabIndex = 0;

    public ChannelListAdapter(Context context) {
        super(context);
    }

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    @Override
    protected String titleOf(ChannelItem item) {
        return item.title;
    }

    @Override
    protected String imageOf(ChannelItem item) {
        return tabIndex == 1 ? item.imageUrl : "";
    }

    @Override
    protected boolean enabled(ChannelItem item) {
        return !(item instanceof CategoryItem) || !((CategoryItem) item).disabled;
    }
}
