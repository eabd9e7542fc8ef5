/*
 * Wraps a plain string as a row of type 0, the header layout, and binds the string straight into
 * the title view.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.item;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.vifa.home.R;

public class HomeMusicShareHeaderItem extends HomeMusicShareItem<String> {

    public HomeMusicShareHeaderItem(String title) {
        super(title);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.title, item);
    }

    @Override
    public int getItemType() {
        // Matches the header layout registered for type 0 in HomeMusicShareAdapter.
        return 0;
    }
}
