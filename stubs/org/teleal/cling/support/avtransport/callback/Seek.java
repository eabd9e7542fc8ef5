// Stands in for org.teleal.cling.support.avtransport.callback.Seek of the Cling UPnP support
// library: AVTransport's Seek on instance 0 unless given. Seeks to target, a time H:MM:SS into the track (REL_TIME).
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Seek extends ActionCallback {

    public Seek(Service service, String target) {
        this(new UnsignedIntegerFourBytes(0L), service, target);
    }

    public Seek(UnsignedIntegerFourBytes instanceId, Service service, String target) {
        super(new ActionInvocation(service.a("Seek")));
        getActionInvocation().k("InstanceID", instanceId);
        getActionInvocation().k("Unit", "REL_TIME");
        getActionInvocation().k("Target", target);
    }

    /** The action carries no reply; a subclass that waits for it overrides this. */
    @Override
    public void success(ActionInvocation invocation) {
    }
}
