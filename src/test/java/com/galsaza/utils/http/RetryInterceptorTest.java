/*
 * Checks that a RetryInterceptor added to an OkHttp client repeats a request after a 503 answer
 * and hands the caller the later success.
 */
package com.galsaza.utils.http;

import static org.junit.Assert.assertEquals;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.junit.Test;

public class RetryInterceptorTest {

    @Test
    public void retriesAFailedRequestUntilItSucceeds() throws Exception {
        try (MockWebServer server = new MockWebServer()) {
            server.enqueue(new MockResponse().setResponseCode(503));
            server.enqueue(new MockResponse().setBody("ok"));
            server.start();
            // The interceptor is built with 2, and the server holds one 503 and then one success,
            // served in the order they were queued.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(2)).build();
            try (Response response = client.newCall(new Request.Builder().url(server.url("/")).build()).execute()) {
                assertEquals(200, response.code());
                assertEquals("ok", response.body().string());
            }
            // Two requests reached the server, so the 503 was sent again once and never reached
            // the caller.
            assertEquals(2, server.getRequestCount());
        }
    }
}
