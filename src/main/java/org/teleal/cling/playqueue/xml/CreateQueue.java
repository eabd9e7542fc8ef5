package org.teleal.cling.playqueue.xml;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's CreateQueue: makes a queue from a PlayList xml.
 */
public abstract class CreateQueue extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public CreateQueue(Service service, String queueContext) {
        super(new ActionInvocation(service.a("CreateQueue")));
        getActionInvocation().k("QueueContext", queueContext);
    }
}
