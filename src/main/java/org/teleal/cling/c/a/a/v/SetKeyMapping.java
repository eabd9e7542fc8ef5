/*
 * Abstract action callback for the given service's SetKeyMapping action that passes the key list
 * XML as the QueueContext argument and keeps a copy of it.
 */
package org.teleal.cling.c.a.a.v;

import org.teleal.cling.model.action.ReplyActionInvocation;
import org.teleal.cling.model.meta.Service;

public abstract class SetKeyMapping extends org.teleal.cling.controlpoint.DefaultActionCallback {

	/**
	 * Only set by the service constructor; it stays null when the callback is built from an
	 * existing invocation.
	 */
	String queueContext;

	public SetKeyMapping(ReplyActionInvocation actionInvocation) {
		super(actionInvocation);
	}

	public SetKeyMapping(Service service, String queueContext) {
		this(new ReplyActionInvocation(service.a("SetKeyMapping")));
		// The argument must be set after this(...) has created the invocation, since
		// getActionInvocation reads it.
		getActionInvocation().k("QueueContext", queueContext);
		this.queueContext = queueContext;
	}
}
