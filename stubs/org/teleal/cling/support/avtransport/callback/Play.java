// Stands in for org.teleal.cling.support.avtransport.callback.Play of the Cling UPnP support
// library: AVTransport's Play on instance 0 unless given. Plays at normal speed.
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;
import org.teleal.cling.model.types.UnsignedIntegerFourBytes;

public abstract class Play extends ActionCallback {

    public Play(Service service) {
        this(new UnsignedIntegerFourBytes(0L), service);
    }

    public Play(UnsignedIntegerFourBytes instanceId, Service service) {
        super(new ActionInvocation(service.a("Play")));
        getActionInvocation().k("InstanceID", instanceId);
        getActionInvocation().k("Speed", "1");
    }

    /** The action carries no reply; a subclass that waits for it overrides this. */
    @Override
    public void success(ActionInvocation invocation) {
    }
}
