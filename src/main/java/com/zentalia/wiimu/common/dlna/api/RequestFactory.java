/*
 * Builds SOAP requests through SoapRequest.create; the one-argument form passes an empty action
 * and a null service id, as used for fetching device and action descriptions.
 */
package com.zentalia.wiimu.common.dlna.api;

import com.zentalia.wiimu.common.dlna.api.internal.DlnaDiscovery;
import com.zentalia.wiimu.common.soap.SoapRequest;

public class RequestFactory extends DlnaDiscovery {
    public static SoapRequest createRequest(String urlStr) {
        return createRequestWithParams(urlStr, "", null);
    }

    public static SoapRequest createRequestWithParams(String urlStr, String action, String serviceId) {
        return SoapRequest.create(urlStr, action, serviceId);
    }
}
