/*
 * Abstract action callback that builds an invocation for the given service's GetKeyMapping action
 * without setting any input argument.
 */
package org.teleal.cling.c.a.a.v;

import org.teleal.cling.model.action.ReplyActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class GetKeyMapping extends org.teleal.cling.controlpoint.DefaultActionCallback {

	public GetKeyMapping(ReplyActionInvocation actionInvocation) {

		super(actionInvocation);
	}

	public GetKeyMapping(Service service) {
		this(new ReplyActionInvocation(service.a("GetKeyMapping")));
	}
}
