// Stands in for org.teleal.cling.model.types.UnsignedIntegerFourBytes of the Cling UPnP library: the
// UPnP ui4 value (0 to 4294967295). It hands on to jUPnP's UnsignedIntegerFourBytes (final, so
// held, not extended); ActionInvocation.k passes that on as the input.
package org.teleal.cling.model.types;

public class UnsignedIntegerFourBytes {

    private final org.jupnp.model.types.UnsignedIntegerFourBytes jupnp;

    public UnsignedIntegerFourBytes(long value) {
        this.jupnp = new org.jupnp.model.types.UnsignedIntegerFourBytes(value);
    }

    public UnsignedIntegerFourBytes(String value) {
        this.jupnp = new org.jupnp.model.types.UnsignedIntegerFourBytes(value);
    }

    public org.jupnp.model.types.UnsignedIntegerFourBytes toJupnp() {
        return jupnp;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UnsignedIntegerFourBytes && jupnp.equals(((UnsignedIntegerFourBytes) o).jupnp);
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
