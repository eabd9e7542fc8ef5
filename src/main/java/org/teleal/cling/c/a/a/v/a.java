package org.teleal.cling.c.a.a.v;

import org.teleal.cling.model.action.c_2;
import org.teleal.cling.model.meta.Service;

public abstract class a extends org.teleal.cling.controlpoint.a {

	public a(c_2 actionInvocation) {

		super(actionInvocation);
	}

	public a(Service service) {
		// Binds the invocation to the GetKeyMapping action of the service.
		this(new c_2(service.a("GetKeyMapping")));
	}
}
