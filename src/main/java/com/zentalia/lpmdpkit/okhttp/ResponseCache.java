package com.zentalia.lpmdpkit.okhttp;

/**
 * The answer HttpClient delivers: an HttpResponse that also tells whether the status was 2xx.
 */
public class ResponseCache extends HttpResponse {
    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }
}
