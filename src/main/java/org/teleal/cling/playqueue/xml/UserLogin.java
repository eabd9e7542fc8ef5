package org.teleal.cling.playqueue.xml;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's UserLogin for a music service (queueName): with the name alone it asks
 * for the account the speaker holds; with a password it signs in; with a flag it switches the
 * service's default behaviour (liking, manual mode) for that account.
 */
public abstract class UserLogin extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public UserLogin(Service service, String queueName) {
        super(new ActionInvocation(service.a("UserLogin")));
        getActionInvocation().k("QueueName", queueName);
    }

    public UserLogin(Service service, String queueName, String password) {
        this(service, queueName);
        getActionInvocation().k("PassWord", password);
    }

    public UserLogin(Service service, String queueName, boolean flag) {
        this(service, queueName);
        getActionInvocation().k("Default", flag ? 1 : 0);
    }
}
