package org.teleal.cling.playqueue.xml;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's UserLogout: signs the speaker out of a music service (queueName).
 */
public abstract class UserLogout extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public UserLogout(Service service, String queueName) {
        super(new ActionInvocation(service.a("UserLogout")));
        getActionInvocation().k("QueueName", queueName);
    }
}
