// Stands in for org.teleal.cling.model.action.c of the Cling UPnP library (the minified name of
// ActionInvocation); it is the ActionInvocation that hands on to jUPnP, and the one whose reply
// DefaultActionCallback hands on to success(ReplyActionInvocation).
package org.teleal.cling.model.action;

import org.jupnp.model.meta.Action;

@SuppressWarnings("rawtypes")
public class ReplyActionInvocation extends ActionInvocation {

    public ReplyActionInvocation(Action action) {
        super(action);
    }
}
