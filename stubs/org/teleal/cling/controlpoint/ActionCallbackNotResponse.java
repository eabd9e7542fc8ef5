// Stands in for org.teleal.cling.controlpoint.ActionCallbackNotResponse of the Cling UPnP library
// as the project changed it: an action callback for commands whose reply carries nothing (Next,
// Previous, seeks); it runs as any ActionCallback over jUPnP.
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.action.ActionInvocation;

public abstract class ActionCallbackNotResponse extends ActionCallback {

    protected ActionCallbackNotResponse(ActionInvocation invocation) {
        super(invocation);
    }
}
