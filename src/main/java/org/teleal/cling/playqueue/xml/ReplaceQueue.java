package org.teleal.cling.playqueue.xml;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's ReplaceQueue: puts a PlayList xml in the place of the queue of its name.
 */
public abstract class ReplaceQueue extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public ReplaceQueue(Service service, String queueContext) {
        super(new ActionInvocation(service.a("ReplaceQueue")));
        getActionInvocation().k("QueueContext", queueContext);
    }
}
