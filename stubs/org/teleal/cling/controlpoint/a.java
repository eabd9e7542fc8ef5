// Stands in for org.teleal.cling.controlpoint.a of the Cling UPnP library (the minified name of
// ActionCallback): the base of the project's own action classes; hands on to jUPnP.
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

public abstract class a extends ActionCallback {

    protected a(ActionInvocation invocation) {
        super(invocation);
    }

    /** Subclasses that need the reply override this; by default it is dropped. */
    @Override
    public void success(ActionInvocation invocation) {
    }

    /** Subclasses that report failures override this; by default it is dropped. */
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
    }
}
