package com.zentalia.wiimu.common.network.request;

import io.reactivex.Observable;

/**
 * A request to a cloud address whose reply is read into a typed object: with a body it goes out
 * as a POST of that JSON, without one as a GET (HttpRequestBuilder decides).
 */
public class RequestBuilder extends HttpRequestBuilder<RequestBuilder> {

    private RequestBuilder(String url) {
        super(url, null);
    }

    public static RequestBuilder create(String url) {
        return new RequestBuilder(url);
    }

    /** The JSON body of the request. */
    public RequestBuilder body(String json) {
        return setBody(json);
    }

    /** The reply read into type, on an io thread, delivered on the main thread. */
    public <T> Observable<T> toObservable(Class<T> type) {
        return observe(type);
    }
}
