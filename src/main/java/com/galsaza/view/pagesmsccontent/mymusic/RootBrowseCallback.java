/*
 * Runs the first browse of the single-list screen, for a root container. Each returned item's
 * container goes through DIDLContentScanner.a, and a RootResultRunnable posted on the fragment's
 * handler then shows the list. container and service are kept so that runnable can build the root
 * row. Failures are ignored and leave the list as it was.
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

class RootBrowseCallback extends ContainerBrowse
{
    final FragTabMusicRemoteDetails details;

    final Container container;

    final Service service;

    /**
     * The first container and service are what the superclass browses; the second pair is stored
     * for the root row, and the caller passes the same objects for both.
     */
    RootBrowseCallback(FragTabMusicRemoteDetails details, Service service, Container container, Container container2, Service service2)
    {
        super(service, container);
        this.details = details;
        this.container = container2;
        this.service = service2;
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
        details.handler.post(new RootResultRunnable(this, list));
    }

    @Override
    public void failure(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s2)
    {
    }

}
