/*
 * Turns an OkHttp Response into a typed value. parse reads the converter and builder from the tags
 * that HttpRequestBuilder.buildRequest attached to the request. Subclasses supply parseBody;
 * TypedBodyParser delegates to the converter with a single target type.
 */
package com.zentalia.wiimu.common.network.adapter;

import com.zentalia.wiimu.common.network.converter.ResponseConverter;
import com.zentalia.wiimu.common.network.request.HttpRequestBuilder;
import com.zentalia.wiimu.common.utils.ResponseUtils;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public abstract class BodyParser<T> {

    final protected Type[] typeArguments;

    protected BodyParser(Type... typeArguments){
        this.typeArguments = typeArguments;
    }

    public final T parse(Response response) throws IOException {
        ResponseBody body = ResponseUtils.getBody(response);
        Request request = response.request();
        // The converter tag is the builder's getConverter: Gson unless setConverter chose another.
        return parseBody(request.tag(ResponseConverter.class), body, request.tag(HttpRequestBuilder.class));
    }

    protected abstract T parseBody(ResponseConverter converter, ResponseBody body,HttpRequestBuilder builder) throws IOException;


    public static class TypedBodyParser<T> extends BodyParser<T>{

        public TypedBodyParser(Type type){
            super(type);
        }

        @Override
        protected T parseBody(ResponseConverter converter, ResponseBody body,HttpRequestBuilder builder) throws IOException {
            // Only the first type argument is used; it is the one type passed to the constructor.
            return converter.convert(body, typeArguments[0]);
        }
    }

}
