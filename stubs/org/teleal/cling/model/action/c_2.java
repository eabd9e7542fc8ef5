// Stands in for org.teleal.cling.model.action.c of the Cling UPnP library (the minified name of
// ActionInvocation, filed as c_2); it is the ActionInvocation that hands on to jUPnP.
package org.teleal.cling.model.action;

import org.jupnp.model.meta.Action;

@SuppressWarnings("rawtypes")
public class c_2 extends ActionInvocation {

    public c_2(Action action) {
        super(action);
    }
}
