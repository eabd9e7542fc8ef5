// Stands in for org.teleal.cling.support.contentdirectory.callback.Browse of the Cling UPnP support
// library: ContentDirectory's Browse of one object; the DIDL-Lite reply, read by jUPnP's
// DIDLParser, goes to received(), and the progress to updateStatus().
package org.teleal.cling.support.contentdirectory.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;
import org.teleal.cling.support.model.BrowseFlag;
import org.teleal.cling.support.model.DIDLContent;
import org.teleal.cling.support.model.SortCriterion;

public abstract class Browse extends ActionCallback {

    public enum Status {
        NO_CONTENT("No Content"),
        LOADING("Loading..."),
        OK("OK");

        /**
         * Nothing reads this in the stub, unlike Cling's Status, which hands it out through
         * getDefaultMessage.
         */
        private final String defaultMessage;

        Status(String defaultMessage) {
            this.defaultMessage = defaultMessage;
        }
    }

    /** maxResults null asks for every child. */
    public Browse(Service service, String objectId, BrowseFlag flag, String filter, long firstResult,
                  Long maxResults, SortCriterion... orderBy) {
        // A null maxResults becomes 0 here, which a ContentDirectory reads as every child; Cling
        // sends its default of 999 instead.
        this(service, objectId, flag.toString(), filter, firstResult, maxResults == null ? 0L : maxResults,
                SortCriterion.toString(orderBy));
    }

    public Browse(Service service, String objectId, String browseFlag, String filter, long firstResult,
                  long maxResults, String sortCriteria) {
        super(new ActionInvocation(service.a("Browse")));
        getActionInvocation().k("ObjectID", objectId);
        getActionInvocation().k("BrowseFlag", browseFlag);
        getActionInvocation().k("Filter", filter);
        getActionInvocation().k("StartingIndex", new UnsignedIntegerFourBytes(firstResult));
        getActionInvocation().k("RequestedCount", new UnsignedIntegerFourBytes(maxResults));
        getActionInvocation().k("SortCriteria", sortCriteria == null ? "" : sortCriteria);
    }

    @Override
    public void run() {
        updateStatus(Status.LOADING);
        super.run();
    }

    @Override
    public void success(ActionInvocation invocation) {
        Object result = invocation.i().get("Result");
        if (result == null || result.toString().isEmpty()) {
            received(invocation, new DIDLContent());
            updateStatus(Status.NO_CONTENT);
            return;
        }
        try {
            received(invocation, new DIDLContent(new org.jupnp.support.contentdirectory.DIDLParser().parse(result.toString())));
            updateStatus(Status.OK);
        } catch (Exception e) {
            failure(invocation, null, "Can't parse DIDL XML response: " + e);
        }
    }

    public abstract void received(ActionInvocation actionInvocation, DIDLContent didl);

    public abstract void updateStatus(Status status);

    @Override
    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);
}
