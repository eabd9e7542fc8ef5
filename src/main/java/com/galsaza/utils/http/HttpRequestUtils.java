package com.galsaza.utils.http;
public class HttpRequestUtils {
}
