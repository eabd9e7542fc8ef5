// Stands in for org.teleal.common.http.Headers of the teleal common library: HTTP headers by name,
// each with its values; it is jUPnP's org.jupnp.http.Headers.
package org.teleal.common.http;

import java.util.List;
import java.util.Map;

public class Headers extends org.jupnp.http.Headers {

    public Headers() {
        super();
    }

    public Headers(Map<String, List<String>> headers) {
        super(headers);
    }
}
