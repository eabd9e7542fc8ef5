package org.teleal.cling.playqueue.xml;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's SetQueuePolicy.
 */
public abstract class q extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public q(Service service, String policy) {
        super(new ActionInvocation(service.a("SetQueuePolicy")));
        getActionInvocation().k("QueuePolicy", policy);
    }
}
