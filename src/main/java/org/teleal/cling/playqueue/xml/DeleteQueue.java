/*
 * Sets up a DeleteQueue call for the queue the caller names. The class is abstract, so callers
 * create it through a subclass.
 */
package org.teleal.cling.playqueue.xml;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's DeleteQueue.
 */
public abstract class DeleteQueue extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public DeleteQueue(Service service, String queueName) {
        super(new ActionInvocation(service.a("DeleteQueue")));
        getActionInvocation().k("QueueName", queueName);
    }
}
