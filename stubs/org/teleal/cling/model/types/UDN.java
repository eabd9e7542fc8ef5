// Stands in for org.teleal.cling.model.types.UDN of the Cling UPnP library; hands on to jUPnP's
// org.jupnp.model.types.UDN. toString gives "uuid:<identifier>".
package org.teleal.cling.model.types;

public class UDN {

    protected final org.jupnp.model.types.UDN jupnp;

    public UDN(String identifierString) {
        // This goes through valueOf, so a leading "uuid:" is dropped, unlike Cling's constructor,
        // which keeps the string as given.
        this(org.jupnp.model.types.UDN.valueOf(identifierString == null ? "" : identifierString));
    }

    public UDN(org.jupnp.model.types.UDN jupnp) {
        this.jupnp = jupnp;
    }

    public static UDN valueOf(String s) {
        return new UDN(s);
    }

    public org.jupnp.model.types.UDN toJupnp() {
        return jupnp;
    }

    public String getIdentifierString() {
        return jupnp.getIdentifierString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UDN && jupnp.equals(((UDN) o).jupnp);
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
