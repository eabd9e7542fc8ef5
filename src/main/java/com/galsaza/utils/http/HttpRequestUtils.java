package com.galsaza.utils.http;

import com.galsaza.model.DeviceInfoParam;
import com.galsaza.model.DeviceItem;

/**
 * HttpClient under the name the equaliser, music-service and multiroom screens use: the client
 * for a speaker, its command URLs, and what a failed request's exception carries (the GET path
 * fails with "code#errorCodebody", see HttpClient.parseErrorCode).
 */
public class HttpRequestUtils {

    /** A request header (name/value), as HttpClient sends it. */
    public static class Header extends HttpClient.Header {
        public Header(String name, String value) {
            super(name, value);
        }
    }

    /** The client matching the speaker's scheme (see HttpClient.forDevice). */
    public static HttpClient getRequestUtils(DeviceItem deviceItem) {
        return HttpClient.forDevice(deviceItem);
    }

    /** The speaker's command URL prefix, ending in "command=". */
    public static String buildDeviceUrl(DeviceItem deviceItem) {
        return HttpClient.buildDeviceUrl(deviceItem);
    }

    public static String buildCommandUrl(DeviceInfoParam deviceInfo) {
        return HttpClient.buildCommandUrl(deviceInfo);
    }

    /** The HTTP code of a failed request; 500 when the exception carries none. */
    public static int parseErrorCode(Exception e) {
        return HttpClient.parseErrorCode(e);
    }

    public static int getErrorCode(Exception e) {
        return HttpClient.parseErrorCode(e);
    }

    /** The body the speaker answered a failed request with; "" when the exception carries none. */
    public static String getResponseBody(Exception e) {
        if (e == null || e.getMessage() == null) {
            return "";
        }
        String message = e.getMessage();
        int at = message.indexOf("#errorCode");
        return at < 0 ? "" : message.substring(at + "#errorCode".length());
    }
}
