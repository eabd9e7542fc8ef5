package com.zentalia.wiimu.common.dlna.api.internal.device;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.dlna.api.RequestFactory;
import com.zentalia.wiimu.common.dlna.api.internal.DlnaDiscovery;
import com.zentalia.wiimu.common.discovery.ssdp.SsdpClientConfig;
import com.zentalia.wiimu.common.dlna.api.internal.device.interceptor.Interceptor2;
import com.zentalia.wiimu.common.soap.SoapRequest;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.ActionInfo;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.DeviceInfo;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.ServiceActionList;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.ServiceInfo;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.DiscoveryInfo;
import com.zentalia.wiimu.common.support.dlna.discovery.finder.info.HostPort;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;
import java.util.Set;

import okhttp3.CacheControl;

/**
 * Fetches a device description and enriches it through a fixed chain of steps before caching it.
 */
public class DeviceApi {
  /**
   * fetch internal-structure of any device
   *
   * @param discovery device discovery result
   * @param cache cache-control instance
   * @return observable emitting the device
   * @throws IOException io exception
   */
  public static Observable<DeviceInfo> fetchDevice(DiscoveryInfo discovery,
      CacheControl cache) throws IOException {
    // Only errors thrown while building the observable become IOException; errors during the
    // request reach subscribers through the observable instead.
    try {
      SoapRequest request = RequestFactory.createRequest(
              discovery.getLocationUrl())
          .setCacheControl(cache);

      // The whole chain, including the blocking action-list requests, runs on the io scheduler.
      // Interceptors come after loadActionLists because they look up actions on each service, and
      // only the fully enriched device is cached.
      return request.call(DeviceInfo.class)
          .subscribeOn(Schedulers.io())
          .map(device -> device.setDiscovery(discovery))
          .map(device -> applyLocationHostPort(device, discovery.getLocationHostPort()))
          .map(DeviceApi::loadActionLists)
          .map(DeviceApi::applyInterceptors)
          .map(DeviceCache::cacheDevice);
    } catch (RuntimeException e) {
      throw new IOException(e);
    }
  }

  /**
   * Set LocationHostPort to any DeviceInfo-Object.
   *
   * @param device a DeviceInfo-Object
   * @param targetHostPort instance
   * @return a DeviceInfo-Object with additional parameters
   */
  private static DeviceInfo applyLocationHostPort(DeviceInfo device, HostPort targetHostPort) {
    // A device with no services passes through unchanged.
    if (CommonUtils.isNotEmptyObject(device.getServiceList())) {
      for (ServiceInfo info : device.getServiceList()) {
        // 记录LOCATION的HOST与PORT
        info.setLocationHostPort(targetHostPort);
      }
    }

    return device;
  }

  /**
   * Set ActionList to any DeviceInfo-Object.
   *
   * @param device a DeviceInfo-Object
   * @return a DeviceInfo-Object with additional parameters
   */
  private static DeviceInfo loadActionLists(DeviceInfo device) {
    // Each service costs one extra blocking request.
    if (CommonUtils.isNotEmptyObject(device.getServiceList())) {
      for (ServiceInfo info : device.getServiceList()) {
        // 加载各个Service的Action定义
        info.setActionList(requestActions(info));
      }
    }

    return device;
  }

  /**
   * Apply intercepts to any DeviceInfo-Object.
   *
   * @param device a DeviceInfo-Object
   * @return a DeviceInfo-Object with additional parameters
   */
  private static DeviceInfo applyInterceptors(DeviceInfo device) {
    Set<Interceptor2> interceptors = SsdpClientConfig.getInstance()
      .getListeners();
     if (CommonUtils.isNotEmptyObject(interceptors)) {
       for (Interceptor2 interceptor : interceptors) {
         // Each interceptor receives the previous one's result, so a returned replacement is what
         // later interceptors and the cache see.
         device = interceptor.intercept(device);
       }
     }

     return device;
  }

  /**
   * Get action list of a service.
   *
   * @param info is a ServiceInfo-Object
   * @return list of ActionInfo
   */
  private static List<ActionInfo> requestActions(ServiceInfo info) {
    try {
      SoapRequest request = RequestFactory.createRequest(info.getActionUrl());
      ServiceActionList actions = request.execute(ServiceActionList.class);
      return actions.getList();
    } catch (Exception e) {
      DlnaDiscovery.log("DeviceApi.requestAction: " + e.getMessage());
      // A failed request leaves that service with a null action list instead of failing the whole
      // device.
      return null;
    }
  }
}
