package org.teleal.cling.playqueue.xml;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's UserLogin with a full account: the music service (queueName), user name
 * and password, the service's domain, a login token and the language. The reply's Result may hold
 * a login error as json.
 */
public abstract class UserLoginWithAccount extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public UserLoginWithAccount(Service service, String queueName, String userName, String password, String token, String lang) {
        super(new ActionInvocation(service.a("UserLogin")));
        getActionInvocation().k("QueueName", queueName);
        getActionInvocation().k("UserName", userName);
        getActionInvocation().k("PassWord", password);
        getActionInvocation().k("Token", token);
        getActionInvocation().k("Lang", lang);
    }
}
