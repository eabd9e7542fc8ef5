// Stands in for org.teleal.cling.model.message.UpnpRequest of the Cling UPnP library: the method
// and URI of a request; made from jUPnP's org.jupnp.model.message.UpnpRequest.
package org.teleal.cling.model.message;

import java.net.URI;

public class UpnpRequest {

    public enum Method {
        GET("GET"),
        POST("POST"),
        NOTIFY("NOTIFY"),
        MSEARCH("M-SEARCH"),
        SUBSCRIBE("SUBSCRIBE"),
        UNSUBSCRIBE("UNSUBSCRIBE"),
        UNKNOWN("UNKNOWN");

        private final String httpName;

        Method(String httpName) {
            this.httpName = httpName;
        }

        public String getHttpName() {
            return httpName;
        }

        public static Method getByHttpName(String httpName) {
            for (Method m : values()) {
                if (m.httpName.equalsIgnoreCase(httpName)) {
                    return m;
                }
            }
            return UNKNOWN;
        }
    }

    private final Method method;

    private final URI uri;

    public UpnpRequest(Method method, URI uri) {
        this.method = method;
        this.uri = uri;
    }

    public static UpnpRequest of(org.jupnp.model.message.UpnpRequest r) {
        // Only the method and URI come across; the HTTP minor version of jUPnP's request is
        // dropped, unlike Cling's UpnpRequest, which keeps it.
        return new UpnpRequest(Method.getByHttpName(r.getHttpMethodName()), r.getURI());
    }

    public Method getMethod() {
        return method;
    }

    public URI getURI() {
        return uri;
    }

    @Override
    public String toString() {
        return method.getHttpName() + " " + uri;
    }
}
