// Stands in for org.teleal.cling.android.AndroidUpnpService of the Cling UPnP library (minified
// members: b() the registry, c() the control point); hands on to a running jUPnP UpnpService,
// held by the UpnpService wrapper.
package org.teleal.cling.android;

import org.teleal.cling.UpnpService;
import org.teleal.cling.controlpoint.ControlPoint;
import org.teleal.cling.registry.Registry;

public class AndroidUpnpService {

    private final UpnpService upnpService;

    public AndroidUpnpService(UpnpService upnpService) {
        this.upnpService = upnpService;
    }

    public UpnpService get() {
        return upnpService;
    }

    /** getRegistry */
    public Registry b() {
        return upnpService.getRegistry();
    }

    public Registry getRegistry() {
        return b();
    }

    /** getControlPoint */
    public ControlPoint c() {
        return upnpService.getControlPoint();
    }

    public ControlPoint getControlPoint() {
        return c();
    }
}
