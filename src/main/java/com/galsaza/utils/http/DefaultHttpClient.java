/*
 * Holds one shared plain-http HttpClient, made on the first getInstance call; getInstance is
 * synchronized so that two threads calling it first cannot build two.
 */
package com.galsaza.utils.http;

public class DefaultHttpClient extends HttpClient {
    private static DefaultHttpClient instance;

    private DefaultHttpClient() {
        super();
    }

    public static synchronized DefaultHttpClient getInstance() {
        if (instance==null) {
            instance=new DefaultHttpClient();
        }
        return instance;
    }
}
