/*
 * Collects URL, method, headers, body, cache control, client and converter, then builds an OkHttp
 * Request and runs it synchronously, by callback or as an RxJava Observable. buildRequest tags the
 * request with the converter, this builder and the client. BodyParser later reads those tags from
 * the response to decode it. Setters return the Self type for chaining in subclasses.
 */
package com.zentalia.wiimu.common.network.request;

import com.zentalia.wiimu.common.CommonUtils;
import com.zentalia.wiimu.common.network.adapter.BodyParser;
import com.zentalia.wiimu.common.framework.network.call.Call;
import com.zentalia.wiimu.common.framework.network.call.OkHttpCall;
import com.zentalia.wiimu.common.framework.network.call.OkHttpRequest;
import com.zentalia.wiimu.common.network.converter.GsonConverter;
import com.zentalia.wiimu.common.network.converter.ResponseConverter;
import com.zentalia.wiimu.common.support.http.callback.ResultCallback;
import com.zentalia.wiimu.common.utils.generic.TypeUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.CacheControl;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * okHttp Request Builder
 */
public class HttpRequestBuilder<Self extends HttpRequestBuilder> {

    private final Headers.Builder headers;
    private final String url;

    /**
     * May be null or empty; getMethod then picks GET or POST from the body.
     */
    private String method;
    private MediaType mediaType;
    /**
     * Starts as "", which means the request has no body.
     */
    private String body;
    private CacheControl cacheControl;

    protected OkHttpClient client;
    protected ResponseConverter converter;



    public HttpRequestBuilder(String url, String method) {
        this.url = url;
        this.method = method;
        this.body = "";
        this.headers = new Headers.Builder();
        // Requests default to the JSON media type, and this only matters when a body is present.
        setMediaType(GsonConverter.JSON_MEDIA_TYPE);
    }

    /**
     * A null method lets getMethod resolve it to GET or POST later.
     */
    public static HttpRequestBuilder get(String url){
        return  create(url,null);
    }

    public static HttpRequestBuilder create(String url,String method){
        return new HttpRequestBuilder(url,method);
    }

    private RequestBody buildRequestBody() {
        // An empty body yields a null RequestBody, which is what a GET request needs.
        return CommonUtils.isEmptyObject(getBody()) ? null : RequestBody.create(getBody(), mediaType);
    }

    /**
     * add a header
     */
    public Self addHeader(String name, String value) {
        headers.add(name, value);
        return (Self) this;
    }

    public final <T> void enqueue(ResultCallback<T> callback) {
        Request request = buildRequest();
        OkHttpRequest okRequest = new OkHttpRequest(request);
        // The type is read from the callback's generic superclass, so new ResultCallback<User>(){}
        // parses into User.
        Type type = TypeUtils.getSuperTypeArgument(callback.getClass());
        BodyParser.TypedBodyParser<T> adapter = new BodyParser.TypedBodyParser<T>(type);
        new OkHttpCall<>(okRequest, adapter).enqueue(callback);
    }


    public final <T> T execute(Class<T> javaType)throws IOException{
        Request request = buildRequest();
        OkHttpRequest okRequest = new OkHttpRequest(request);
        Type type = javaType;
        BodyParser.TypedBodyParser<T> adapter = new BodyParser.TypedBodyParser<T>(type);
        return new OkHttpCall<>(okRequest, adapter).execute();
    }

    /**
     * set request body
     */
    public Self setBody(String jsonBody) {
        this.body = jsonBody;
        return (Self) this;
    }

    /**
     * build request
     */
    protected final Request buildRequest() {
        // The tags make the converter, builder and client reachable from the response through
        // response.request().
        Request.Builder reqBuilder = new Request.Builder()
                .url(getUrl())
                .method(this.getMethod(), buildRequestBody())
                .headers(getHeaders())
                .tag(ResponseConverter.class, getConverter())
                .tag(HttpRequestBuilder.class, this)
                .tag(OkHttpClient.class, getClient());

        if (cacheControl != null) reqBuilder.cacheControl(cacheControl);
        return reqBuilder.build();
    }

    /**
     * set cacheControl
     */
    public Self setCacheControl(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
        return (Self) this;
    }

    /**
     * getBody
     */
    protected String getBody() {
        return body;
    }

    /**
     * getClient
     */
    protected OkHttpClient getClient() {
        return client;
    }

    /**
     * getConverter, Gson unless setConverter chose another
     */
    protected ResponseConverter getConverter() {
        // Without a chosen converter, each call creates a new default GsonConverter.
        return converter == null ? GsonConverter.getDefault() : converter;
    }

    protected Headers getHeaders() {
        return headers.build();
    }

    /**
     * get request method, GET without a body and POST with one unless set
     */
    public final String getMethod() {
        if (CommonUtils.isEmptyObject(method)) {
            // The resolved method is stored. For example, with an empty body it becomes "GET", and
            // a later setBody leaves it as "GET".
            this.method = CommonUtils.isEmptyObject(getBody()) ? "GET" : "POST";
        }
        return method;
    }

    /***
     * getUrl
     */
    public final String getUrl() {
        return url;
    }

    /**
     * setMediaType
     */
    public Self setMediaType(MediaType mediaType) {
        this.mediaType = mediaType;
        return (Self) this;
    }

    /**
     * no cache
     */
    public Self noCache() {
        // This only adds a request header; the cacheControl field is not changed.
        addHeader("Cache-Control", "no-store");
        return (Self) this;
    }

    /**
     * setOkHttpClient
     */
    public Self setClient(OkHttpClient client) {
        this.client = client;
        return (Self) this;
    }

    /**
     * set the response converter
     *
     * @param converter  the ResponseConverter.
     * @return Self
     */
    public Self setConverter(ResponseConverter converter) {
        this.converter = converter;
        return (Self) this;
    }

    /**
     * call
     */
    public final <T> Call<T> call(BodyParser<T> parser){
        // The request is built now, so later changes to this builder do not affect the returned
        // Call.
        Request request = buildRequest();
        OkHttpRequest okRequest = new OkHttpRequest(request);
        return new Call<>(okRequest, parser);
    }

    public final <T> Call<T> call(Class<T> type){
        return call(new BodyParser.TypedBodyParser<T>(type));
    }

    /**
     * subscribe on io, observe on main thread
     */
    public final <T> Observable<T> observe(BodyParser<T> parser){
        // The network work runs on the IO scheduler, and results are delivered on the Android main
        // thread.
        return call(parser).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public final <T> Observable<T> observe(Class<T> type){
        return observe(new BodyParser.TypedBodyParser<T>(type));
    }

}
