/*
 * Maps a SOAP envelope onto one string. Simple XML follows the s and u prefixes declared below
 * down to the SearchCaps element, so these namespaces must match the ones in the reply.
 */
package com.zentalia.wiimu.common.support.dlna.discovery.device.info;

import java.io.Serializable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Namespace;
import org.simpleframework.xml.NamespaceList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * GetSearchCapabilities 的响应报文: the properties a ContentDirectory can search by, comma
 * separated; empty when it can't search.
 */
@Root(strict = false)
@NamespaceList({
        @Namespace(reference = "http://schemas.xmlsoap.org/soap/envelope/", prefix = "s"),
        @Namespace(reference = "urn:schemas-upnp-org:service:ContentDirectory:1", prefix = "u")
})
public class SearchCapacitiesInfo implements Serializable {

    // Not required, so a reply without SearchCaps still parses and getCapacities returns null
    // rather than empty text.
    @Element(name = "SearchCaps", required = false)
    @Path(value = "s:Body/u:GetSearchCapabilitiesResponse")
    private String capacities;

    public String getCapacities() {
        return capacities;
    }
}
