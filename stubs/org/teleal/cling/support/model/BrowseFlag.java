// Stands in for org.teleal.cling.support.model.BrowseFlag of the Cling UPnP support library: what
// a ContentDirectory Browse asks for, with its protocol text.
package org.teleal.cling.support.model;

public enum BrowseFlag {
    METADATA("BrowseMetadata"),
    DIRECT_CHILDREN("BrowseDirectChildren");

    private final String protocolString;

    BrowseFlag(String protocolString) {
        this.protocolString = protocolString;
    }

    @Override
    public String toString() {
        return protocolString;
    }
}
