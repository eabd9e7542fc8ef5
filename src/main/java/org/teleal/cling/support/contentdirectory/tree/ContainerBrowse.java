/*
 * Browses the direct children of a container and turns the returned containers and items into one
 * BrowseItem list, with containers ahead of items. The list goes to the subclass through
 * onBrowseResult. An empty result first writes a diagnostic line with the requested paging, the
 * raw browse result fields and the server host. Failures and status updates are ignored, and two
 * static comparators let callers re-sort the list by title or index.
 */
package org.teleal.cling.support.contentdirectory.tree;

import com.galsaza.action.log.writer.LogWriter;
import com.galsaza.model.BrowseItem;
import com.galsaza.utils.pinyin.PinyinConverter;

import com.zentalia.wiimu.common.utils.log.Logger2;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.logging.Logger;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.contentdirectory.callback.Browse;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.BrowseResult;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.SortCriterion;
import org.teleal.cling.support.model.builder.BrowseResultBuilder;
import org.teleal.cling.support.model.container.Container;
import org.teleal.cling.support.model.item.Item;

public abstract class ContainerBrowse extends Browse {

    private static Logger logger = Logger.getLogger(ContainerBrowse.class.getName());
    /**
     * Paging values are used only in the empty-result log; the container-only constructor leaves
     * both at 0.
     */
    private int startIndex = 0;
    private int requestedCount = 0;
    private Service service;

    public ContainerBrowse(Service service, Container container) {
        // Asks for all properties ("*") from index 0 with no explicit count, sorted ascending on
        // dc:title.
        super(service, container.i(),
                BrowseFlag.DIRECT_CHILDREN,
                "*", 0L, null, new SortCriterion(true, "dc:title"));
        this.service = service;
    }

    // 标题排序器
    public static Comparator<BrowseItem> titleComparator() {
        // Compares the lowercased pinyin of each title as strings, so case does not affect order;
        // a null item gets the empty string, which sorts no later than any other key.
        return Comparator.comparing(item -> item == null ? "" : PinyinConverter.toPinyin(item.getTitle()).toLowerCase());
    }

    // 序号排序器
    public static Comparator<BrowseItem> indexComparator() {
        // Null items count as index 0, so they sort before positive indexes; for example, indexes
        // 3, null, 1 order as null, 1, 3.
        return Comparator.comparingInt(item -> item == null ? 0 : item.getIndex().intValue());
    }

    @Override
    public void received(ActionInvocation actionInvocation, DIDLContent didl) {

        logger.fine("Received browse action DIDL descriptor, creating tree nodes");
        ArrayList<BrowseItem> childrens = new ArrayList<BrowseItem>();

        try {

            // Containers first
            for (Container c : didl.d()) {
                logger.fine("add child container " + c.o());
                childrens.add(new BrowseItem(c, service, false));
            }

            Logger2.log("didl", "DIDLContent扫描器: " + didl.d().size() + "," + didl.f().size());

            // Then items
            ArrayList<BrowseItem> items = new ArrayList<BrowseItem>();

            for (Item i : didl.f()) {
                logger.fine("add child item" + i.o());
                items.add(new BrowseItem(i, service));
            }
            // Items are added only after their loop completes. An exception among items therefore
            // drops every item but keeps the containers, while an exception among containers keeps
            // the ones added so far.
            childrens.addAll(items);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (childrens.size() == 0) {
            // Reached when the server returned no children or an exception struck before any child
            // was added.
            BrowseResult result = new BrowseResultBuilder(actionInvocation).a();
            String descriptor = service.d().o().toString();
            // Skips the ten letters of "Descriptor" plus one more character; if the word is
            // missing, indexOf gives -1 and the cut starts at index 10.
            descriptor = descriptor.substring(descriptor.indexOf("Descriptor") + 10 + 1);
            String descXML = descriptor;
            String serverIP = "";
            try {
                URL url = new URL(descXML);
                // A malformed URL leaves serverIP empty, and the log line is still written.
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
        // Called after any empty-result logging, with the list possibly empty.
        onBrowseResult(childrens);
    }

    public ContainerBrowse(Service service, int startIndex, int requestedCount, Container container) {
        super(service, container.i(),
                BrowseFlag.DIRECT_CHILDREN,
                "*", startIndex, Long.parseLong("" + requestedCount), new SortCriterion(true, "dc:title"));
        this.startIndex = startIndex;
        this.requestedCount = requestedCount;
        this.service = service;
    }

    @Override
    public void updateStatus(Browse.Status status) {

    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation,
                        String s) {
    }

    public abstract void onBrowseResult(ArrayList<BrowseItem> itemList);
}
