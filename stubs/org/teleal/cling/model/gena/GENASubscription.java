// Stands in for org.teleal.cling.model.gena.GENASubscription of the Cling UPnP library (minified
// member h(), the subscription id); hands on to jUPnP's org.jupnp.model.gena.GENASubscription.
package org.teleal.cling.model.gena;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jupnp.model.state.StateVariableValue;

@SuppressWarnings({"rawtypes", "unchecked"})
public class GENASubscription {

    private final org.jupnp.model.gena.GENASubscription jupnp;

    public GENASubscription(org.jupnp.model.gena.GENASubscription jupnp) {
        this.jupnp = jupnp;
    }

    public static GENASubscription of(org.jupnp.model.gena.GENASubscription s) {
        return s == null ? null : new GENASubscription(s);
    }

    /** getSubscriptionId */
    public String h() {
        return jupnp.getSubscriptionId();
    }

    /**
     * The evented state variables of the last event, each as its text ("LastChange" holds the
     * escaped XML of an AVTransport or RenderingControl event).
     */
    public Map<String, String> getCurrentValues() {
        Map<String, String> values = new LinkedHashMap<>();
        Map<String, StateVariableValue> current = jupnp.getCurrentValues();
        if (current != null) {
            for (Map.Entry<String, StateVariableValue> e : current.entrySet()) {
                values.put(e.getKey(), e.getValue() == null ? null : e.getValue().toString());
            }
        }
        return values;
    }

    @Override
    public String toString() {
        return jupnp.toString();
    }
}
