// Stands in for org.teleal.cling.model.types.w of the Cling UPnP library (a minified name): the
// UPnP ui4 value (0 to 4294967295). It hands on to jUPnP's UnsignedIntegerFourBytes (final, so
// held, not extended); ActionInvocation.k passes that on as the input.
package org.teleal.cling.model.types;

public class w {

    private final org.jupnp.model.types.UnsignedIntegerFourBytes jupnp;

    public w(long value) {
        this.jupnp = new org.jupnp.model.types.UnsignedIntegerFourBytes(value);
    }

    public w(String value) {
        this.jupnp = new org.jupnp.model.types.UnsignedIntegerFourBytes(value);
    }

    public org.jupnp.model.types.UnsignedIntegerFourBytes toJupnp() {
        return jupnp;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof w && jupnp.equals(((w) o).jupnp);
    }

    @Override
    public int hashCode() {
        return jupnp.hashCode();
    }

    @Override
    public String toString() {
        return jupnp.toString();
    }
}
