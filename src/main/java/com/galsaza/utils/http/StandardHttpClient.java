package com.galsaza.utils.http;

/**
 * Client for devices whose firmware speaks "https 2.0" / "https 3.0": plain TLS with the
 * system's certificate checks, on HttpClient's timeouts.
 */
public class StandardHttpClient extends HttpClient {
    private static StandardHttpClient instance;

    private StandardHttpClient() {
        super();
    }

    public static synchronized StandardHttpClient getInstance() {
        if (instance == null) {
            instance = new StandardHttpClient();
        }
        return instance;
    }
}
