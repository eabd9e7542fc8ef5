/*
 * Decides whether a UPnP service or device type string is one this client handles. It checks a
 * local list holding a content-directory type and a media-server type first, then
 * ServiceInfo.SupportedServiceTypes.
 */
package com.zentalia.wiimu.common.discovery.ssdp;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.support.dlna.discovery.device.info.ServiceInfo;

import java.util.Arrays;
import java.util.List;

public class ServiceSupport {
    public static class ServiceTypes {
        public static final List<String> supportedTypes = Arrays.asList(
                "urn:schemas-upnp-org:service:ContentDirectory:1",
                "urn:schemas-upnp-org:device:MediaServer:1"
        );

        /**
         * Null or empty strings return false before the lookup; matching uses List.contains, so it
         * is exact and case-sensitive.
         */
        public static boolean isSupportedType(String serviceType) {
            if (CommonUtils.isEmptyObject(serviceType)) {
                return false;
            } else {
                return supportedTypes.contains(serviceType);
            }
        }
    }

    public static boolean isSupported(String service) {
        return ServiceTypes.isSupportedType(service)
                || ServiceInfo.SupportedServiceTypes.isSupported(service);
    }
}
