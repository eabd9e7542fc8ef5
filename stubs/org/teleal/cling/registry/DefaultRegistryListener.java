// Stands in for org.teleal.cling.registry.DefaultRegistryListener of the Cling UPnP library: a
// RegistryListener that hands every addition to deviceAdded and every removal to deviceRemoved,
// which do nothing until a subclass overrides them.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.Device;
import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;

public class DefaultRegistryListener implements RegistryListener {

    @Override
    public void h(Registry registry, RemoteDevice device) {
    }

    @Override
    public void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception exception) {
    }

    @Override
    public void c(Registry registry, RemoteDevice device) {
        deviceAdded(registry, device);
    }

    @Override
    public void e(Registry registry, RemoteDevice device) {
    }

    @Override
    public void d(Registry registry, RemoteDevice device) {
        deviceRemoved(registry, device);
    }

    @Override
    public void a(Registry registry, LocalDevice device) {
        deviceAdded(registry, device);
    }

    @Override
    public void b(Registry registry, LocalDevice device) {
        deviceRemoved(registry, device);
    }

    public void deviceAdded(Registry registry, Device device) {
    }

    public void deviceRemoved(Registry registry, Device device) {
    }

    @Override
    public void beforeShutdown(Registry registry) {
    }

    @Override
    public void afterShutdown() {
    }
}
