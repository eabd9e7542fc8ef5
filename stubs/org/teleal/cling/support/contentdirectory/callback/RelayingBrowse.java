// Stands in for org.teleal.cling.support.contentdirectory.callback.a of the Cling UPnP support
// library (the minified name of Browse, whose received and updateStatus are a and c): a Browse that
// relays received and updateStatus to a and c.
package org.teleal.cling.support.contentdirectory.callback;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.support.model.DIDLContent;

public abstract class RelayingBrowse extends Browse {

    public RelayingBrowse(Service service, String objectId, String browseFlag, String filter, long firstResult,
             long maxResults, String sortCriteria) {
        super(service, objectId, browseFlag, filter, firstResult, maxResults, sortCriteria);
    }

    @Override
    public final void received(ActionInvocation actionInvocation, DIDLContent didl) {
        a(actionInvocation, didl);
    }

    @Override
    public final void updateStatus(Status status) {
        c(status);
    }

    public abstract void a(ActionInvocation actionInvocation, DIDLContent didl);

    public abstract void c(Browse.Status status);
}
