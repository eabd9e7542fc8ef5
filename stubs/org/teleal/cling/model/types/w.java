// Stands in for org.teleal.cling.model.types.w of the Cling UPnP library (a minified name): the
// UPnP ui4 value, jUPnP's org.jupnp.model.types.UnsignedIntegerFourBytes, which it extends so that
// jUPnP takes it as an action input as it is.
package org.teleal.cling.model.types;

public class w extends org.jupnp.model.types.UnsignedIntegerFourBytes {

    public w(long value) {
        super(value);
    }

    public w(String value) {
        super(value);
    }
}
