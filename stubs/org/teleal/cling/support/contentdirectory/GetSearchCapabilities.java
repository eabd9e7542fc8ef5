// Stands in for org.teleal.cling.support.contentdirectory.a of the Cling UPnP support library
// (the minified name of GetSearchCapabilities): asks a ContentDirectory what it can search by; the
// capabilities text goes to a(), a failure to failure(invocation, response).
package org.teleal.cling.support.contentdirectory;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.action.ReplyActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

public abstract class GetSearchCapabilities extends ActionCallback {

    public GetSearchCapabilities(Service service) {
        super(new ReplyActionInvocation(service.a("GetSearchCapabilities")));
    }

    @Override
    public void success(ActionInvocation invocation) {
        Object caps = invocation.i().get("SearchCaps");
        a(caps == null ? "" : caps.toString());
    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
        failure((ReplyActionInvocation) invocation, operation);
    }

    /** The search capabilities, a comma separated list of properties ("dc:title,upnp:artist"). */
    public abstract void a(String capabilities);

    /** A failed request; a subclass that needs it overrides this. */
    protected void failure(ReplyActionInvocation invocation, UpnpResponse response) {
    }
}
