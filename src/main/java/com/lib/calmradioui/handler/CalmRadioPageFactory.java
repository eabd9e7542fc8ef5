package com.lib.calmradioui.handler;

import androidx.fragment.app.Fragment;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmscalmradio.bean.CalmRadioPlayItem;
import com.zentalia.lpmscalmradioui.page.FragCalmRadioBrowseDetail;
import com.zentalia.lpmscalmradioui.page.FragCalmRadioDetail;
import com.zentalia.lpmscalmradioui.page.FragCalmRadioIndex;

/**
 * Opens the page of a tapped Calm Radio entry over the host page: a category with sub-categories
 * opens its browse page, the favorites or a category with channels its channel list, and a
 * channel its detail page.
 */
public class CalmRadioPageFactory {
    private final Fragment host;

    public CalmRadioPageFactory(Fragment host) {
        this.host = host;
    }

    public void open(CalmRadioPlayItem item) {
        if (item == null || host == null) {
            return;
        }
        if (item.getCategories() != null) {
            FragCalmRadioBrowseDetail fragment = new FragCalmRadioBrowseDetail();
            fragment.setPlayItem(item);
            FragmentHelper.addFragment(host, fragment, true);
        } else if (item.isFavoriteItem() || item.getChannels() != null) {
            FragCalmRadioIndex fragment = new FragCalmRadioIndex();
            fragment.setPlayItem(item);
            FragmentHelper.addFragment(host, fragment, true);
        } else {
            FragCalmRadioDetail fragment = new FragCalmRadioDetail();
            fragment.setPlayItem(item);
            FragmentHelper.addFragment(host, fragment, true);
        }
    }
}
