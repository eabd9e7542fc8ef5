// Stands in for org.teleal.cling.model.meta.RemoteDeviceIdentity of the Cling UPnP library; hands
// on to jUPnP's org.jupnp.model.meta.RemoteDeviceIdentity. toString keeps Cling's form,
// "(RemoteDeviceIdentity) UDN: uuid:..., Descriptor: http://host:port/description.xml", which
// callers cut to find the device's address.
package org.teleal.cling.model.meta;

import java.net.URL;

public class RemoteDeviceIdentity extends DeviceIdentity {

    RemoteDeviceIdentity(org.jupnp.model.meta.RemoteDeviceIdentity jupnp) {
        super(jupnp);
    }

    public URL getDescriptorURL() {
        return ((org.jupnp.model.meta.RemoteDeviceIdentity) jupnp).getDescriptorURL();
    }

    @Override
    public String toString() {
        return "(RemoteDeviceIdentity) UDN: " + b() + ", Descriptor: " + getDescriptorURL();
    }
}
