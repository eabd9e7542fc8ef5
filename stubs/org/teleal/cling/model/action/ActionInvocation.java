// Stands in for org.teleal.cling.model.action.ActionInvocation of the Cling UPnP library (minified
// members: k(name, value) sets an input, i() gives the outputs by name, f(name) one output); it is
// jUPnP's org.jupnp.model.action.ActionInvocation, which jUPnP fills in when it runs the action.
package org.teleal.cling.model.action;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jupnp.model.action.ActionArgumentValue;
import org.jupnp.model.meta.Action;
import org.jupnp.model.meta.ActionArgument;
import org.jupnp.model.types.Datatype;
import org.jupnp.model.types.InvalidValueException;

@SuppressWarnings({"rawtypes", "unchecked"})
public class ActionInvocation extends org.jupnp.model.action.ActionInvocation {

    public ActionInvocation(Action action) {
        super(action);
    }

    /**
     * setInput; an input the action does not declare is left out. A value of another Java type than the argument's UPnP type (an int for a ui4, a
     * number for a string) goes through its text form.
     */
    public void k(String name, Object value) {
        if (getAction().getInputArgument(name) == null) {
            // The device's description has no such input: the action goes without it, and the
            // device's reply tells the caller what it lacked.
            System.err.println("UPnP: " + getAction().getName() + " has no input " + name);
            return;
        }
        if (value instanceof org.teleal.cling.model.types.UnsignedIntegerFourBytes) {
            value = ((org.teleal.cling.model.types.UnsignedIntegerFourBytes) value).toJupnp();
        }
        try {
            Datatype type = getAction().getInputArgument(name).getDatatype();
            if (value != null && !type.isHandlingJavaType(value.getClass())) {
                // jUPnP takes a value of another Java type without a check, then can't write it
                value = type.valueOf(String.valueOf(value));
            }
            setInput(name, value);
        } catch (InvalidValueException e) {
            ActionArgument argument = getAction().getInputArgument(name);
            if (argument == null) {
                throw new IllegalArgumentException("No input argument " + name, e);
            }
            Datatype datatype = argument.getDatatype();
            setInput(new ActionArgumentValue(argument, datatype.valueOf(String.valueOf(value))));
        }
    }

    /** The output values by argument name (the values themselves, not their wrappers; "" for an empty one). */
    public Map<String, Object> i() {
        Map<String, Object> map = new LinkedHashMap<>();
        Map<String, ActionArgumentValue> out = getOutputMap();
        if (out != null) {
            for (Map.Entry<String, ActionArgumentValue> e : out.entrySet()) {
                // an argument the reply holds empty is "" (jUPnP reads it as null), as the callers read it
                map.put(e.getKey(), e.getValue() == null || e.getValue().getValue() == null ? "" : e.getValue().getValue());
            }
        }
        return map;
    }

    /** getOutput(name); null when the reply had no such argument. */
    public org.teleal.cling.model.action.ActionArgumentValue f(String name) {
        ActionArgumentValue v = getOutput(name);
        return v == null ? null : new org.teleal.cling.model.action.ActionArgumentValue(v);
    }
}
