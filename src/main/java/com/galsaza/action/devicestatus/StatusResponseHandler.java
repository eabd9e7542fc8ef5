package com.galsaza.action.devicestatus;

import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;

/**
 * Binds the generic HTTP callback to HttpResult so each status fetch can subclass it as an
 * anonymous handler.
 */
public class StatusResponseHandler extends HttpClient.ResultCallback<HttpResult> {
}
