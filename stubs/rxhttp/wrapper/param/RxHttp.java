// Stands in for RxHttp (rxhttp, liujingxing), which no registry serves: the RxHttp class that
// its annotation processor generates. Its factories give the request: get(url),
// postBody(url) (the media type comes from the Content-Type header), postJson(url),
// putJson(url). On the request, addHeader(key, value) adds a header, setAssemblyEnabled(enabled)
// turns the common-header hook on or off, asString() and asClass(type) give the reply, and
// execute() runs it here.
package rxhttp.wrapper.param;

import com.google.gson.Gson;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rxhttp.RxHttpPlugins;

public abstract class RxHttp<P extends AbstractParam<P>, R extends RxHttp<P, R>> {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    protected P param;
    private boolean assemblyEnabled = true;

    protected RxHttp(P param) {
        this.param = param;
    }

    public static RxHttpNoBodyParam get(String url) {
        return new RxHttpNoBodyParam(new NoBodyParam(url, Method.GET));
    }

    public static RxHttpBodyParam postBody(String url) {
        return new RxHttpBodyParam(new BodyParam(url, Method.POST));
    }

    public static RxHttpBodyParam postJson(String url) {
        return new RxHttpBodyParam(new BodyParam(url, Method.POST, JSON));
    }

    public static RxHttpBodyParam putJson(String url) {
        return new RxHttpBodyParam(new BodyParam(url, Method.PUT, JSON));
    }

    @SuppressWarnings("unchecked")
    protected final R self() {
        return (R) this;
    }

    public final R addHeader(String key, String value) {
        param.addHeader(key, value);
        return self();
    }

    /** Whether the request passes through the hook of RxHttpPlugins.setOnParamAssembly(...) (the common headers). */
    public final R setAssemblyEnabled(boolean enabled) {
        assemblyEnabled = enabled;
        return self();
    }

    /** Runs the request on the calling thread. */
    @SuppressWarnings("unchecked")
    public final Response execute() throws IOException {
        AbstractParam<?> request = param;
        if (assemblyEnabled) {
            try {
                request = RxHttpPlugins.onParamAssembly(param);
            } catch (IOException | RuntimeException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return RxHttpPlugins.getOkHttpClient().newCall(request.buildRequest()).execute();
    }

    /** The reply's body as text, on the io scheduler; an HTTP error status fails the stream. */
    public final Observable<String> asString() {
        return Observable.fromCallable(() -> {
            try (Response response = execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code() + " " + response.message()
                            + " for " + response.request().url());
                }
                return body == null ? "" : body.string();
            }
        }).subscribeOn(Schedulers.io());
    }

    /** The reply's JSON body as an object of the given class. */
    public final <T> Observable<T> asClass(Class<T> type) {
        return asString().map(json -> new Gson().fromJson(json, type));
    }
}
