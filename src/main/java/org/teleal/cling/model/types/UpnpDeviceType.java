package org.teleal.cling.model.types;

/**
 * The UPnP types the app looks for, with the header string that names each in a search or a
 * lookup ("urn:schemas-upnp-org:service:ContentDirectory:1").
 */
public enum UpnpDeviceType {

    ContentDirectory("urn:schemas-upnp-org:service:ContentDirectory:1");

    private final String headerString;

    UpnpDeviceType(String headerString) {
        this.headerString = headerString;
    }

    public String getHeaderString() {
        return headerString;
    }
}
