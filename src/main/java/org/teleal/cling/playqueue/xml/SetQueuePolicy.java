/*
 * Sets up a SetQueuePolicy call that carries the caller's policy text under QueuePolicy. The text
 * is passed on as given, with no check here.
 */
package org.teleal.cling.playqueue.xml;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's SetQueuePolicy.
 */
public abstract class SetQueuePolicy extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public SetQueuePolicy(Service service, String policy) {
        super(new ActionInvocation(service.a("SetQueuePolicy")));
        getActionInvocation().k("QueuePolicy", policy);
    }
}
