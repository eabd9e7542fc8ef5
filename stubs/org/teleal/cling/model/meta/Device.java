// Stands in for org.teleal.cling.model.meta.Device of the Cling UPnP library (with its minified
// members); hands on to jUPnP's org.jupnp.model.meta.Device. One wrapper stands for each device
// (by UDN), so wrappers compare equal across discovery and update. The field j is the project's
// own DeviceCustomAttribute that it hangs on a device.
package org.teleal.cling.model.meta;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.model.types.DeviceType;
import org.teleal.cling.model.types.ServiceId;
import org.teleal.cling.model.types.ServiceType;

public abstract class Device {

    private static final Map<String, Device> wrappers = new HashMap<>();

    /** The project's search flags for a media server; null until UpnpDeviceRegistry sets them. */
    public DeviceCustomAttribute j;

    protected volatile org.jupnp.model.meta.Device<?, ?, ?> jupnp;

    protected Device(org.jupnp.model.meta.Device<?, ?, ?> jupnp) {
        this.jupnp = jupnp;
    }

    /** The wrapper of a jUPnP device: a RemoteDevice or a LocalDevice; null for null. */
    public static Device of(org.jupnp.model.meta.Device<?, ?, ?> d) {
        if (d == null) {
            return null;
        }
        String key = d.getIdentity().getUdn().getIdentifierString();
        synchronized (wrappers) {
            Device w = wrappers.get(key);
            if (w == null || (d instanceof org.jupnp.model.meta.RemoteDevice) != (w instanceof RemoteDevice)) {
                w = d instanceof org.jupnp.model.meta.RemoteDevice
                        ? new RemoteDevice((org.jupnp.model.meta.RemoteDevice) d)
                        : new LocalDevice(d);
                wrappers.put(key, w);
            } else {
                w.jupnp = d;
            }
            return w;
        }
    }

    /** Forgets the wrapper of a device that left the registry. */
    public static void forget(org.jupnp.model.meta.Device<?, ?, ?> d) {
        if (d != null) {
            synchronized (wrappers) {
                wrappers.remove(d.getIdentity().getUdn().getIdentifierString());
            }
        }
    }

    public org.jupnp.model.meta.Device<?, ?, ?> toJupnp() {
        return jupnp;
    }

    /** getIdentity */
    public DeviceIdentity o() {
        return DeviceIdentity.of(jupnp.getIdentity());
    }

    /** getDetails */
    public DeviceDetails j() {
        org.jupnp.model.meta.DeviceDetails d = jupnp.getDetails();
        return d == null ? null : new DeviceDetails(d);
    }

    /** getType */
    public DeviceType s() {
        return jupnp.getType() == null ? null : new DeviceType(jupnp.getType());
    }

    /** getEmbeddedDevices */
    public Device[] m() {
        org.jupnp.model.meta.Device<?, ?, ?>[] embedded = jupnp.getEmbeddedDevices();
        if (embedded == null) {
            return new Device[0];
        }
        Device[] result = new Device[embedded.length];
        for (int i = 0; i < embedded.length; i++) {
            result[i] = of(embedded[i]);
        }
        return result;
    }

    /** True for a media server: the device offers a ContentDirectory service. */
    public boolean y() {
        return jupnp.findService(new org.jupnp.model.types.UDAServiceType("ContentDirectory")) != null;
    }

    /** findService by type */
    public Service g(ServiceType type) {
        return type == null ? null : Service.of(jupnp.findService(type.toJupnp()));
    }

    public Service findService(ServiceType type) {
        return g(type);
    }

    public Service findService(ServiceId id) {
        return id == null ? null : Service.of(jupnp.findService(id.toJupnp()));
    }

    public Service[] getServices() {
        org.jupnp.model.meta.Service<?, ?>[] services = jupnp.getServices();
        if (services == null) {
            return new Service[0];
        }
        Service[] result = new Service[services.length];
        for (int i = 0; i < services.length; i++) {
            result[i] = Service.of(services[i]);
        }
        return result;
    }

    /** getDisplayString: manufacturer, model and number, as a title for the device. */
    public String l() {
        return jupnp.getDisplayString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && jupnp.getIdentity().getUdn().equals(((Device) o).jupnp.getIdentity().getUdn());
    }

    @Override
    public int hashCode() {
        return jupnp.getIdentity().getUdn().hashCode();
    }

    /** The friendly name, as a list of devices shows it. */
    @Override
    public String toString() {
        org.jupnp.model.meta.DeviceDetails d = jupnp.getDetails();
        return d != null && d.getFriendlyName() != null ? d.getFriendlyName() : jupnp.getDisplayString();
    }
}
