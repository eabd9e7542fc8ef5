package org.teleal.cling.c.a.a;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's AppendTracksInQueue: adds the tracks of a PlayList xml to its queue.
 */
public abstract class AppendTracksInQueue extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public AppendTracksInQueue(Service service, String queueContext) {
        super(new ActionInvocation(service.a("AppendTracksInQueue")));
        getActionInvocation().k("QueueContext", queueContext);
    }
}
