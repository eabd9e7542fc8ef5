package org.teleal.cling.c.a.a;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's GetQueueIndex: the index and page the speaker plays in a queue.
 */
public abstract class GetQueueIndex extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public GetQueueIndex(Service service, String queueName) {
        super(new ActionInvocation(service.a("GetQueueIndex")));
        getActionInvocation().k("QueueName", queueName);
    }
}
