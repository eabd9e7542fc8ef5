// Stands in for org.teleal.cling.support.avtransport.callback.Pause of the Cling UPnP support
// library: AVTransport's Pause on instance 0 unless given. Pauses.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Pause extends ActionCallback {

    public Pause(Service service) {
        this(new UnsignedIntegerFourBytes(0L), service);
    }

    public Pause(UnsignedIntegerFourBytes instanceId, Service service) {
        super(new ActionInvocation(service.a("Pause")));
        getActionInvocation().k("InstanceID", instanceId);
    }

    /** The action carries no reply; a subclass that waits for it overrides this. */
    @Override
    public void success(ActionInvocation invocation) {
    }
}
