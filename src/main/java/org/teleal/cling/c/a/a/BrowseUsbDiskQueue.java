package org.teleal.cling.c.a.a;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * BrowseQueue of the queue of the speaker's USB disk (USBDiskQueue).
 */
public abstract class BrowseUsbDiskQueue extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public BrowseUsbDiskQueue(Service service) {
        super(new ActionInvocation(service.a("BrowseQueue")));
        getActionInvocation().k("QueueName", "USBDiskQueue");
    }
}
