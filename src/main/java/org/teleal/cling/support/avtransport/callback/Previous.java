/*
 * Sends the "Previous" action for one InstanceID, defaulting to 0, with empty success and failure
 * bodies, so any outcome is dropped.
 */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallbackNotResponse;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public class Previous extends ActionCallbackNotResponse {

    public Previous(Service service) {
        // The single-argument form covers the common case of instance 0.
        this(new UnsignedIntegerFourBytes(0L), service);
    }

    public Previous(UnsignedIntegerFourBytes instanceId, Service service) {
        super(new ActionInvocation(service.a("Previous")));
        getActionInvocation().k("InstanceID", instanceId);
    }

    @Override
    public void success(ActionInvocation invocation) {

    }

    /**
     * Errors are not reported anywhere; override this to surface them.
     */
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

    }

}
