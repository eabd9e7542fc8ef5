package org.teleal.cling.c.a.a;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's BackUpQueue: keeps a queue (a preset or alarm) on the speaker.
 */
public abstract class BackUpQueue extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public BackUpQueue(Service service, String queueContext) {
        super(new ActionInvocation(service.a("BackUpQueue")));
        getActionInvocation().k("QueueContext", queueContext);
    }
}
