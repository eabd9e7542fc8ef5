/*
 * Converts an OkHttp response body into an object of the given reflective type.
 */
package com.zentalia.wiimu.common.network.converter;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

public interface ResponseConverter {

   <T> T convert(ResponseBody body, Type type) throws IOException;
}
