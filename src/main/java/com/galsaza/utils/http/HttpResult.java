/*
 * Holds one response's body bytes, body text, headers and status; code starts at 200.
 */
package com.galsaza.utils.http;

import okhttp3.Headers;

public class HttpResult {
    public String message = "";
    public int code = 200;
    public Headers headers;
    public byte[] body;
}
