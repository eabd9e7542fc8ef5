package org.teleal.cling.c.a.a;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's GetQueueIndex: the index and page the speaker plays in a queue.
 */
public abstract class h extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public h(Service service, String queueName) {
        super(new ActionInvocation(service.a("GetQueueIndex")));
        getActionInvocation().k("QueueName", queueName);
    }
}
