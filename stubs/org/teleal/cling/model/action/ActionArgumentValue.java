// Stands in for org.teleal.cling.model.action.ActionArgumentValue of the Cling UPnP library: one
// argument value of an invocation, getValue() its value; hands on to jUPnP's ActionArgumentValue.
package org.teleal.cling.model.action;

public class ActionArgumentValue {

    private final org.jupnp.model.action.ActionArgumentValue<?> jupnp;

    ActionArgumentValue(org.jupnp.model.action.ActionArgumentValue<?> jupnp) {
        this.jupnp = jupnp;
    }

    public Object getValue() {
        return jupnp.getValue();
    }

    @Override
    public String toString() {
        return jupnp.toString();
    }
}
