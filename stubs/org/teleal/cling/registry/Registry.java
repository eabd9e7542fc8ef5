// Stands in for org.teleal.cling.registry.Registry of the Cling UPnP library (minified members:
// d and o remove a local and a remote device, q pauses the registry, A removes every remote
// device); hands on to jUPnP's org.jupnp.registry.Registry, whose events reach Cling-typed
// RegistryListeners with the devices wrapped.
package org.teleal.cling.registry;

import java.util.IdentityHashMap;
import java.util.Map;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;
import org.teleal.cling.model.types.UDN;

/**
 * Only listener upkeep, device removal, pausing and clearing remote devices are offered here;
 * Cling's Registry is an interface that also adds, lists and looks up devices.
 */
public class Registry {

    private final org.jupnp.registry.Registry jupnp;

    private final Map<RegistryListener, org.jupnp.registry.RegistryListener> listeners = new IdentityHashMap<>();

    public Registry(org.jupnp.registry.Registry jupnp) {
        this.jupnp = jupnp;
    }

    public synchronized void addListener(final RegistryListener listener) {
        if (listener == null || listeners.containsKey(listener)) {
            return;
        }
        final Registry self = this;
        org.jupnp.registry.RegistryListener adapter = new org.jupnp.registry.RegistryListener() {
            @Override
            public void remoteDeviceDiscoveryStarted(org.jupnp.registry.Registry r, org.jupnp.model.meta.RemoteDevice d) {
                listener.h(self, (RemoteDevice) Device.of(d));
            }

            @Override
            public void remoteDeviceDiscoveryFailed(org.jupnp.registry.Registry r, org.jupnp.model.meta.RemoteDevice d, Exception e) {
                listener.remoteDeviceDiscoveryFailed(self, (RemoteDevice) Device.of(d), e);
            }

            @Override
            public void remoteDeviceAdded(org.jupnp.registry.Registry r, org.jupnp.model.meta.RemoteDevice d) {
                listener.c(self, (RemoteDevice) Device.of(d));
            }

            @Override
            public void remoteDeviceUpdated(org.jupnp.registry.Registry r, org.jupnp.model.meta.RemoteDevice d) {
                listener.e(self, (RemoteDevice) Device.of(d));
            }

            @Override
            public void remoteDeviceRemoved(org.jupnp.registry.Registry r, org.jupnp.model.meta.RemoteDevice d) {
                listener.d(self, (RemoteDevice) Device.of(d));
                Device.forget(d);
            }

            @Override
            public void localDeviceAdded(org.jupnp.registry.Registry r, org.jupnp.model.meta.LocalDevice d) {
                listener.a(self, (LocalDevice) Device.of(d));
            }

            @Override
            public void localDeviceRemoved(org.jupnp.registry.Registry r, org.jupnp.model.meta.LocalDevice d) {
                listener.b(self, (LocalDevice) Device.of(d));
                Device.forget(d);
            }

            @Override
            public void beforeShutdown(org.jupnp.registry.Registry r) {
                listener.beforeShutdown(self);
            }

            @Override
            public void afterShutdown() {
                listener.afterShutdown();
            }
        };
        listeners.put(listener, adapter);
        jupnp.addListener(adapter);
    }

    public synchronized void removeListener(RegistryListener listener) {
        org.jupnp.registry.RegistryListener adapter = listeners.remove(listener);
        if (adapter != null) {
            jupnp.removeListener(adapter);
        }
    }

    /** removeDevice(LocalDevice) */
    public boolean d(LocalDevice device) {
        return device != null && jupnp.removeDevice(device.o().b().toJupnp());
    }

    /** removeDevice(RemoteDevice) */
    public boolean o(RemoteDevice device) {
        return device != null && jupnp.removeDevice(device.toJupnp());
    }

    public boolean removeDevice(UDN udn) {
        return udn != null && jupnp.removeDevice(udn.toJupnp());
    }

    /** pause: stops the registry's upkeep (expiry, renewals) until resume. */
    public void q() {
        jupnp.pause();
    }

    /** removeAllRemoteDevices */
    public void A() {
        jupnp.removeAllRemoteDevices();
    }
}
