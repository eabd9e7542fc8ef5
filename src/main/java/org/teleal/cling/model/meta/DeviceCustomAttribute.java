package org.teleal.cling.model.meta;

/**
 * What the app learned of a media server beyond its description: whether it was checked as a
 * remote content server, and whether its ContentDirectory answers Search. UpnpDeviceRegistry sets
 * both; the NAS pages read bSupportSearch to offer a search box.
 */
public class DeviceCustomAttribute {

    public boolean bRemoteService = false;

    public boolean bSupportSearch = false;

    public boolean isbSupportSearch() {
        return bSupportSearch;
    }
}
