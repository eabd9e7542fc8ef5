package org.teleal.cling.playqueue.xml;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's PlayQueueWithIndex: plays a queue from the track at index (from 1).
 */
public abstract class PlayQueueWithIndex extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public PlayQueueWithIndex(Service service, String queueName, org.teleal.cling.model.types.UnsignedIntegerFourBytes index) {
        super(new ActionInvocation(service.a("PlayQueueWithIndex")));
        getActionInvocation().k("QueueName", queueName);
        getActionInvocation().k("Index", index);
    }
}
