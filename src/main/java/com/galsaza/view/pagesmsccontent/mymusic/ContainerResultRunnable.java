/*
 * Applies a browse result on the handler thread: puts the clicked item at the head of the list as
 * its back row, shows that list in place of the previous one, and caches it under the browsed
 * container's i() value.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import java.util.ArrayList;

class ContainerResultRunnable implements Runnable
{
    final ContainerBrowseCallback browseCallback;

    final ArrayList list;

    ContainerResultRunnable(ContainerBrowseCallback browseCallback, ArrayList list)
    {
        this.browseCallback = browseCallback;
        this.list = list;
    }

    @Override
    public void run()
    {
        browseCallback.listener.details.adapter.clear();
        list.add(0, browseCallback.item);
        browseCallback.listener.details.adapter.addAll(list);
        browseCallback.listener.details.adapter.notifyDataSetChanged();
        browseCallback.listener.details.containerCache.put(browseCallback.container.i(), list);
    }
}
