// Stands in for org.teleal.cling.model.message.UpnpMessage of the Cling UPnP library: headers and
// a body (text or bytes) of a UPnP stream message. The message types convert to and from jUPnP's.
package org.teleal.cling.model.message;

import java.nio.charset.StandardCharsets;

public abstract class UpnpMessage {

    public enum BodyType {
        STRING,
        BYTES
    }

    private UpnpHeaders headers = new UpnpHeaders();

    private Object body;

    private BodyType bodyType = BodyType.STRING;

    public UpnpHeaders getHeaders() {
        return headers;
    }

    public void setHeaders(UpnpHeaders headers) {
        this.headers = headers;
    }

    public Object getBody() {
        return body;
    }

    public BodyType getBodyType() {
        return bodyType;
    }

    public void setBody(BodyType bodyType, Object body) {
        this.bodyType = bodyType;
        this.body = body;
    }

    public String getBodyString() {
        if (body == null) {
            return null;
        }
        return bodyType == BodyType.STRING ? (String) body : new String((byte[]) body, StandardCharsets.UTF_8);
    }

    /** True when the Content-Type header is absent or names a text type (text/*, xml). */
    public boolean isContentTypeMissingOrText() {
        String type = null;
        for (java.util.Map.Entry<String, java.util.List<String>> e : headers.entrySet()) {
            if ("Content-Type".equalsIgnoreCase(e.getKey()) && e.getValue() != null && !e.getValue().isEmpty()) {
                type = e.getValue().get(0);
            }
        }
        if (type == null) {
            return true;
        }
        String t = type.toLowerCase();
        return t.startsWith("text/") || t.contains("xml");
    }
}
