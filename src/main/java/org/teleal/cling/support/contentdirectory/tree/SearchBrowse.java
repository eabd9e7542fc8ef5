/*
 * Browse variant that takes a caller-chosen container id, browse flag, filter, paging and sort
 * strings and passes them straight to the superclass. Its override of a builds the same
 * container-then-item BrowseItem list as ContainerBrowse and writes the same diagnostic line when
 * that list is empty. It then passes the list to onBrowseResult; c and failure do nothing.
 */
package org.teleal.cling.support.contentdirectory.tree;

import com.galsaza.action.log.writer.LogWriter;
import com.galsaza.model.BrowseItem;

import com.zentalia.wiimu.common.utils.log.Logger2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.contentdirectory.callback.Browse;
import org.teleal.cling.support.contentdirectory.callback.RelayingBrowse;
import org.teleal.cling.support.model.BrowseResult;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.builder.BrowseResultBuilder;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

public abstract class SearchBrowse extends RelayingBrowse {

    private static Logger logger = Logger.getLogger(SearchBrowse.class.getName());

    /**
     * Kept only for the empty-result log line.
     */
    private int startIndex = 0;
    private int requestedCount = 0;
    private Service service;

    public SearchBrowse(Service service, String containerId, String browseFlag,
               String filter, int startIndex, int requestedCount,
               String sortCriteria) {
        // The paging ints are forwarded as given, with no range check here.
        super(service, containerId, browseFlag, filter, startIndex, requestedCount, sortCriteria);
        this.startIndex = startIndex;
        this.requestedCount = requestedCount;
        this.service = service;
    }

    @Override
    public void a(ActionInvocation actionInvocation, DIDLContent didl) {

        logger.fine("Received browse action DIDL descriptor, creating tree nodes");
        ArrayList<BrowseItem> childrens = new ArrayList<>();

        try {

            // Containers first
            for (Container c : didl.d()) {
                logger.fine("add child container " + c.o());
                childrens.add(new BrowseItem(c, service, false));
            }
            Logger2.log("didl", "DIDLContent扫描器: " + didl.d().size() + "," + didl.f().size());

            // Then items
            ArrayList<BrowseItem> items = new ArrayList<>();

            for (Item i : didl.f()) {
                logger.fine("add child item" + i.o());
                items.add(new BrowseItem(i, service));
            }
            // As in ContainerBrowse, items join only after their loop finishes, so an exception
            // among items loses all of them while earlier containers stay.
            childrens.addAll(items);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // True when the DIDL had no children or an exception hit before the first child was added.
        if (childrens.isEmpty()) {
            BrowseResult result = new BrowseResultBuilder(actionInvocation).a();
            String descriptor = service.d().o().toString();
            // The offset 10 + 1 is the length of "Descriptor" plus one following character; a
            // missing word gives -1 + 11, so text from index 10 on is used.
            descriptor = descriptor.substring(descriptor.indexOf("Descriptor") + 10 + 1);
            String descXML = descriptor;
            String serverIP = "";
            try {
                URL url = new URL(descXML);
                // On a malformed URL the host stays empty and logging continues.
                serverIP = url.getHost();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            LogWriter.write("MediaServer", String.format("loadWithMediaServer:StartingIndex=%d,RequestedCount=%d," +
                            "outResult=%s,outNumberReturned=%d," +
                            "outTotalMatches=%d,outUpdateID=%d,serverName=%s,serverIP=%s,descXML=%s",
                    startIndex, requestedCount,
                    result.c(), result.b(),
                    result.d(), result.a(), service.d().j().d(), serverIP, descXML));
        }
        // Called once the list is built, after any empty-result logging.
        onBrowseResult(childrens);
    }

    @Override
    public void c(Browse.Status status) {

    }

    public abstract void onBrowseResult(ArrayList<BrowseItem> next);

    /**
     * Errors are dropped without any callback to the subclass.
     */
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation,
                        String s) {
    }

}
