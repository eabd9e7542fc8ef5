package com.zentalia.lpmdpkit.okhttp;

import java.util.Map;

/**
 * What an HttpClient request answered: the url asked (after redirects), the status code, the
 * body text and the response headers by name.
 */
public class HttpResponse {
    public String url;
    public int code;
    public String body;
    public Map<String, String> headers;
}
