// Stands in for org.teleal.cling.model.action.a of the Cling UPnP library (a minified name): one
// argument value of an invocation, b() its value; hands on to jUPnP's ActionArgumentValue.
package org.teleal.cling.model.action;

public class a {

    private final org.jupnp.model.action.ActionArgumentValue<?> jupnp;

    a(org.jupnp.model.action.ActionArgumentValue<?> jupnp) {
        this.jupnp = jupnp;
    }

    /** getValue */
    public Object b() {
        return jupnp.getValue();
    }

    @Override
    public String toString() {
        return jupnp.toString();
    }
}
