/*
 * Wraps a NasServer as a row of type 1, the device layout, and shows the server's friendly name in
 * the title view.
 */
package com.galsaza.view.pagesmsccontent.mymusic.homemusic.ui.browse.item;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.vifa.home.R;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;

public class HomeMusicShareDeviceItem extends HomeMusicShareItem<NasServer> {


    public HomeMusicShareDeviceItem(NasServer device) {
        super(device);
    }

    @Override
    public void convert(BaseViewHolder helper, NasServer item) {
        helper.setText(R.id.title, item.getFriendlyName());
    }

    @Override
    public int getItemType() {
        // Must match the device layout registered for type 1 in HomeMusicShareAdapter.
        return 1;
    }
}
