/*
 * Builds a "GetInfoEx" action call carrying an InstanceID; success ignores the reply, and failure
 * is left to concrete subclasses.
 */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class GetInfoEx extends ActionCallback {

    public GetInfoEx(Service service) {
        // With no id given, the call targets instance 0 through the two-argument constructor.
        this(new UnsignedIntegerFourBytes(0L), service);
    }

    public GetInfoEx(UnsignedIntegerFourBytes instanceId, Service service) {
        super(new ActionInvocation(service.a("GetInfoEx")));
        getActionInvocation().k("InstanceID", instanceId);
    }

    @Override
    public void success(ActionInvocation invocation) {
    }

}
