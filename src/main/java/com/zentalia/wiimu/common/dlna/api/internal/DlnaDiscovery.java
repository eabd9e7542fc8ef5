/*
 * Sets up DLNA discovery when the class is first initialized: it starts the SSDP receiver and
 * registers the device interceptors on the shared SsdpClientConfig. Subclasses such as
 * RequestFactory also trigger this setup, because initializing a subclass initializes this class
 * first. start and stop drive two finders together: the lazily built NSD finder and the multicast
 * DiscoveryManager.
 */
package com.zentalia.wiimu.common.dlna.api.internal;

import com.zentalia.wiimu.common.discovery.ssdp.SsdpClientConfig;
import com.zentalia.wiimu.common.dlna.api.internal.device.interceptor.ControlDeviceInfoInterceptor;
import com.zentalia.wiimu.common.dlna.api.internal.device.interceptor.Interceptor2;
import com.zentalia.wiimu.common.dlna.api.internal.device.interceptor.SearchCapacitiesInterceptor;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.multicast.DiscoveryManager;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.nsd.NsdDiscovery;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.DiscoveryInfo;
import com.zentalia.wiimu.common.utils.log.Logger2;

public class DlnaDiscovery {
  public interface DiscoveryListener {
    void onDiscovered(DiscoveryInfo discovery);
    void onFailure(Throwable e);
  }

  static {
    // The receiver starts during class initialization, before any call to start(), so loading the
    // class alone begins receiving.
    com.zentalia.wiimu.common.discovery.ssdp.DiscoveryManager.startReceiver();

    // add interceptors
    addInterceptor(new SearchCapacitiesInterceptor());
    addInterceptor(new ControlDeviceInfoInterceptor());
  }

  /**
   * Returns the shared config so that more calls can be chained onto it.
   */
  public static SsdpClientConfig addInterceptor(Interceptor2 interceptor) {
    return SsdpClientConfig.getInstance()
      .addListener(interceptor);
  }

  public static void log(String label) {
    Logger2.debug("dlna-discovery", label);
  }

  public static void start() {
    FinderHolder.finder.start();

    // This is the multicast finder's DiscoveryManager, not the SSDP one started in the static
    // block.
    DiscoveryManager.start();
  }

  public static void stop() {
    FinderHolder.finder.stop();

    DiscoveryManager.stop();
  }

  /**
   * The holder class delays creating the NSD finder until start or stop first reads it, and the
   * JVM initializes it only once.
   */
  static class FinderHolder {
    private static NsdDiscovery finder = NsdDiscovery.create(com.zentalia.wiimu.common.discovery.ssdp.DiscoveryManager.getFinder());
  }
}
