package org.teleal.cling.c.a.a;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's AppendTracksInQueueEx: adds tracks at the head (direction 0) or the tail (1) of a queue, from startIndex on.
 */
public abstract class AppendTracksInQueueEx extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public AppendTracksInQueueEx(Service service, String queueContext, int direction, int startIndex, int range) {
        super(new ActionInvocation(service.a("AppendTracksInQueueEx")));
        getActionInvocation().k("QueueContext", queueContext);
        getActionInvocation().k("Direction", direction);
        getActionInvocation().k("StartIndex", startIndex);
        getActionInvocation().k("Range", range);
    }
}
