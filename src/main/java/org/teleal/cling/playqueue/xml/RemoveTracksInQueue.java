package org.teleal.cling.playqueue.xml;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's RemoveTracksInQueue: takes the tracks start to end out of a queue.
 */
public abstract class RemoveTracksInQueue extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public RemoveTracksInQueue(Service service, String queueName, int start, int end) {
        super(new ActionInvocation(service.a("RemoveTracksInQueue")));
        getActionInvocation().k("QueueName", queueName);
        getActionInvocation().k("RangStart", start);
        getActionInvocation().k("RangEnd", end);
    }
}
