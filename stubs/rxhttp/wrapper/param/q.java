// Stands in for RxHttp (rxhttp, liujingxing), which no registry serves: the RxHttp class that
// its annotation processor generates, under its minified name q. q(url) = get,
// h(url) = postBody (the media type comes from the Content-Type header),
// g(url) = postJson, v(url) = putJson.
package rxhttp.wrapper.param;

import okhttp3.MediaType;

public final class q {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private q() {
    }

    public static RxHttpNoBodyParam q(String url) {
        return new RxHttpNoBodyParam(new NoBodyParam(url, Method.GET));
    }

    public static RxHttpBodyParam h(String url) {
        return new RxHttpBodyParam(new BodyParam(url, Method.POST));
    }

    public static RxHttpBodyParam g(String url) {
        return new RxHttpBodyParam(new BodyParam(url, Method.POST, JSON));
    }

    public static RxHttpBodyParam v(String url) {
        return new RxHttpBodyParam(new BodyParam(url, Method.PUT, JSON));
    }
}
