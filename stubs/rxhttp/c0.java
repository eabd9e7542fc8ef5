// Stands in for RxHttp (rxhttp, liujingxing), which no registry serves: RxHttpPlugins under its
// minified name c0. h(client) = init(client), l(debug) = setDebug(debug),
// n(function) = setOnParamAssembly(function), the hook that every request passes through.
package rxhttp;

import io.reactivex.functions.Function;
import okhttp3.OkHttpClient;
import rxhttp.wrapper.param.p;

public final class c0 {

    private static final c0 PLUGINS = new c0();

    private OkHttpClient okHttpClient;
    private boolean debug;
    private Function<? super p<?>, ? extends p<?>> onParamAssembly;

    private c0() {
    }

    public static c0 h(OkHttpClient client) {
        PLUGINS.okHttpClient = client;
        return PLUGINS;
    }

    public c0 l(boolean debug) {
        this.debug = debug;
        return this;
    }

    public c0 n(Function<? super p<?>, ? extends p<?>> onParamAssembly) {
        this.onParamAssembly = onParamAssembly;
        return this;
    }

    /** The client that requests go out on: the one given to h(...), else a default one. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (PLUGINS.okHttpClient == null) {
            PLUGINS.okHttpClient = new OkHttpClient();
        }
        return PLUGINS.okHttpClient;
    }

    /** Passes a request's param through the hook that n(...) set. */
    public static p<?> onParamAssembly(p<?> param) throws Exception {
        Function<? super p<?>, ? extends p<?>> hook = PLUGINS.onParamAssembly;
        return hook == null ? param : hook.apply(param);
    }
}
