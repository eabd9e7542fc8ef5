/*
 * Builds the app's default request headers as a map, then copies each entry into an
 * HttpClient.Header pair. The map holds a JSON Accept value, the language from LocaleUtils, and an
 * http.protocol.allow-circular-redirects entry set to false.
 */
package com.galsaza.utils.http;

import com.galsaza.utils.LocaleUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DefaultHeaders {
    public static HashMap<String, String> getDefaultHeaders() {

        HashMap<String, String> headers = new HashMap<>();

        headers.put("http.protocol.allow-circular-redirects", "false");
        headers.put("Accept", "application/json");
        headers.put("Accept-Language", LocaleUtils.getLanguage());
        return headers;
    }

    public static List<HttpClient.Header> getDefaultHeaderList() {
        List<HttpClient.Header> sources = new ArrayList<>();
        HashMap<String, String> headers = getDefaultHeaders();

        // HashMap iteration has no fixed order, so the headers in the list may come out in a
        // different order.
        for (String key : headers.keySet()) {
            sources.add(new HttpClient.Header(key, headers.get(key)));
        }

        return sources;
    }
}
