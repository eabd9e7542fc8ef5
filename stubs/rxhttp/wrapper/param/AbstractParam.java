// Stands in for RxHttp (rxhttp, liujingxing), which no registry serves: the request param
// (AbstractParam): url, method and headers, and the OkHttp request built from them.
package rxhttp.wrapper.param;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public abstract class AbstractParam<P extends AbstractParam<P>> {

    private String url;
    private final Method method;
    private final Headers.Builder headers = new Headers.Builder();

    protected AbstractParam(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    /** Puts a base url in front of a relative url. */
    public final P setDomainIfAbsent(String domain) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = domain.endsWith("/") || url.startsWith("/") ? domain + url : domain + "/" + url;
        }
        return self();
    }

    public final HttpUrl getHttpUrl() {
        return HttpUrl.get(url);
    }

    public final P addHeader(String key, String value) {
        headers.add(key, value);
        return self();
    }

    public final String getHeader(String key) {
        return headers.get(key);
    }

    /** The body sent with the request; null for a method without one. */
    public abstract RequestBody getRequestBody();

    @SuppressWarnings("unchecked")
    protected final P self() {
        return (P) this;
    }

    public Request buildRequest() {
        RequestBody body = getRequestBody();
        if (body == null && method.hasBody() && method != Method.DELETE) {
            body = RequestBody.create(null, new byte[0]);
        }
        return new Request.Builder()
                .url(getHttpUrl())
                .headers(headers.build())
                .method(method.name(), body)
                .build();
    }
}
