/*
 * Shows the root browse result: prepends a row built from the stored root container and service
 * with a TRUE flag, fills the adapter with the list and caches it under "0".
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import com.galsaza.model.BrowseItem;

import java.util.ArrayList;

class RootResultRunnable implements Runnable
{
    final RootBrowseCallback callback;

    final ArrayList list;

    RootResultRunnable(RootBrowseCallback callback, ArrayList list)
    {
        this.callback = callback;
        this.list = list;
    }

    @Override
    public void run()
    {
        callback.details.adapter.clear();
        BrowseItem rootItem = new BrowseItem(callback.container, callback.service, Boolean.TRUE);
        list.add(0, rootItem);
        callback.details.adapter.addAll(list);
        callback.details.adapter.notifyDataSetChanged();
        callback.details.containerCache.put("0", list);
    }
}
