// Stands in for org.teleal.cling.controlpoint.ActionCallback of the Cling UPnP library; it is
// jUPnP's org.jupnp.controlpoint.ActionCallback, whose replies it hands to the Cling-typed
// success(ActionInvocation) and failure(ActionInvocation, UpnpResponse, String).
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

public abstract class ActionCallback extends org.jupnp.controlpoint.ActionCallback {

    protected ActionCallback(ActionInvocation invocation) {
        super(invocation);
    }

    protected ActionCallback(ActionInvocation invocation, ControlPoint controlPoint) {
        super(invocation, controlPoint == null ? null : controlPoint.toJupnp());
    }

    @Override
    public ActionInvocation getActionInvocation() {
        return (ActionInvocation) super.getActionInvocation();
    }

    public abstract void success(ActionInvocation invocation);

    public abstract void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg);

    /**
     * jUPnP calls these final overrides, which cast or wrap its objects and pass them to the
     * Cling-typed methods.
     */
    @Override
    @SuppressWarnings("rawtypes")
    public final void success(org.jupnp.model.action.ActionInvocation invocation) {
        success((ActionInvocation) invocation);
    }

    @Override
    @SuppressWarnings("rawtypes")
    public final void failure(org.jupnp.model.action.ActionInvocation invocation,
                              org.jupnp.model.message.UpnpResponse operation, String defaultMsg) {
        failure((ActionInvocation) invocation, UpnpResponse.of(operation), defaultMsg);
    }
}
