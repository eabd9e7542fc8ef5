// Stands in for org.teleal.cling.registry.RegistryListener of the Cling UPnP library, with its
// minified method names: a local device added, b local device removed, c remote device added,
// d remote device removed, e remote device updated, h remote discovery started.
package org.teleal.cling.registry;

import org.teleal.cling.model.meta.LocalDevice;
import org.teleal.cling.model.meta.RemoteDevice;

public interface RegistryListener {

    void h(Registry registry, RemoteDevice device);

    void remoteDeviceDiscoveryFailed(Registry registry, RemoteDevice device, Exception exception);

    void c(Registry registry, RemoteDevice device);

    void e(Registry registry, RemoteDevice device);

    void d(Registry registry, RemoteDevice device);

    void a(Registry registry, LocalDevice device);

    void b(Registry registry, LocalDevice device);

    void beforeShutdown(Registry registry);

    void afterShutdown();
}
