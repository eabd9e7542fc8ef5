// Stands in for a minified service type class of the Cling UPnP library (org.teleal.cling.model.types,
// its readable name unknown): a service type made from its header string,
// "urn:schemas-upnp-org:service:ContentDirectory:1", or from a bare UPnP Forum type name
// ("ContentDirectory", version 1). Hands on to jUPnP's ServiceType.
package org.teleal.cling.model.types;

public class ParsedServiceType extends ServiceType {

    public ParsedServiceType(String headerOrType) {
        super(parse(headerOrType));
    }

    private static org.jupnp.model.types.ServiceType parse(String s) {
        if (s != null && s.startsWith("urn:")) {
            return org.jupnp.model.types.ServiceType.valueOf(s);
        }
        return new org.jupnp.model.types.UDAServiceType(s, 1);
    }
}
