/*
 * Handles taps in the single-list details screen, where the list is replaced in place instead of
 * pushing fragments. A row whose opened object is set acts as a back entry: the mark is cleared
 * and the parent list is restored from containerCache. A tap on any other container, except one
 * whose i() is "0", marks it as opened and starts a ContainerBrowseCallback.
 * ContainerResultRunnable later puts that same item at the top of the new list as its back row.
 * Taps on plain items do nothing.
 */
package com.galsaza.view.pagesmsccontent.mymusic;

import android.view.View;
import android.widget.AdapterView;

import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.app.WAApplication;
import com.galsaza.model.BrowseItem;

import java.util.List;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.DIDLObject;
import org.teleal.cling.support.model.container.Container;

class ItemClickListener implements AdapterView.OnItemClickListener
{
    final FragTabMusicRemoteDetails details;

    ItemClickListener(FragTabMusicRemoteDetails details)
    {
        this.details = details;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l)
    {
        BrowseItem browseItem = details.adapter.getItem(position);

        DIDLObject didlObject = browseItem.getOpenedObject();
        if (didlObject != null)
        {
            // Back
            List<BrowseItem> parentItems = details.containerCache.get(didlObject.j());
            browseItem.setOpenedObject(null);
            details.adapter.clear();
            details.adapter.addAll(parentItems);
            details.adapter.notifyDataSetChanged();
        }
        else
        {
            Boolean isContainer = browseItem.isContainer();
            if (isContainer)
            {

                Container container = browseItem.getContainer();
                if (!container.i().equals("0"))
                {
                    // Set before the null checks below, so even if the UPnP service or item
                    // service is missing, the item stays marked and the next tap on it takes the
                    // back path.
                    browseItem.setOpenedObject(container);
                    AndroidUpnpService upnpService = WAApplication.instance.upnpService;
                    if (upnpService == null)
                    {
                        AppLog.e("MediaServer","Line:262 Music Remote upnpService Null.");
                        return;
                    }

                    Service service = browseItem.getService();
                    if (service == null)
                    {
                        AppLog.e("MediaServer","Line:270 Music Remote service Null.");
                        return;
                    }
                    ContainerBrowseCallback containerBrowseCallback = new ContainerBrowseCallback(this, service, container, browseItem, container);
                    upnpService.c().j(containerBrowseCallback);

                }
            }
        }
    }
}
