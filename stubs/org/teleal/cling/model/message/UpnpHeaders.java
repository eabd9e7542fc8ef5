// Stands in for org.teleal.cling.model.message.UpnpHeaders of the Cling UPnP library: the headers
// of a UPnP message; it is Headers (jUPnP's org.jupnp.http.Headers) and converts to jUPnP's
// UpnpHeaders.
package org.teleal.cling.model.message;

import java.util.List;
import java.util.Map;

import org.teleal.common.http.Headers;

public class UpnpHeaders extends Headers {

    public UpnpHeaders() {
        super();
    }

    public UpnpHeaders(Map<String, List<String>> headers) {
        super(headers);
    }

    public org.jupnp.model.message.UpnpHeaders toJupnp() {
        return new org.jupnp.model.message.UpnpHeaders(this);
    }
}
