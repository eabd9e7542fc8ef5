/*
 * Browses one container for the single-list details screen and hands the result back to it. Each
 * returned item's container goes through DIDLContentScanner.a. A ContainerResultRunnable is then
 * posted to the fragment's handler, and it refills the shared adapter and caches the list. Browse
 * failures are ignored.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import com.galsaza.model.BrowseItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.contentdirectory.tree.ContainerBrowse;
import org.teleal.cling.support.model.container.Container;
import org.wireme.mediaserver.utils.DIDLContentScanner;

class ContainerBrowseCallback extends ContainerBrowse
{
    final ItemClickListener listener;

    final BrowseItem item;

    final Container container;

    ContainerBrowseCallback(ItemClickListener itemClickListener, Service service, Container container, BrowseItem browseItem, Container container2)
    {
        super(service, container);
        this.listener = itemClickListener;
        this.item = browseItem;
        this.container = container2;
    }

    @Override
    public void onBrowseResult(ArrayList<BrowseItem> list)
    {
        Iterator list2 = list.iterator();
        while (list2.hasNext())
        {
            BrowseItem browseItem = (BrowseItem) list2.next();
            DIDLContentScanner.a(browseItem.getContainer());
        }
        // Adapter changes are posted through the fragment's handler so they run on that handler's
        // looper thread, not on the thread that delivers the browse result.
        listener.details.handler.post(new ContainerResultRunnable(this, list));
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s2)
    {
    }

}
