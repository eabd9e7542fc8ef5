// Stands in for RxHttp (rxhttp, liujingxing), which no registry serves: RxHttpPlugins.
// init(client) sets the client, setDebug(debug) the debug flag, and
// setOnParamAssembly(function) the hook that every request passes through.
package rxhttp;

import io.reactivex.functions.Function;
import okhttp3.OkHttpClient;
import rxhttp.wrapper.param.AbstractParam;

public final class RxHttpPlugins {

    private static final RxHttpPlugins PLUGINS = new RxHttpPlugins();

    private OkHttpClient okHttpClient;
    private boolean debug;
    private Function<? super AbstractParam<?>, ? extends AbstractParam<?>> onParamAssembly;

    private RxHttpPlugins() {
    }

    public static RxHttpPlugins init(OkHttpClient client) {
        PLUGINS.okHttpClient = client;
        return PLUGINS;
    }

    public RxHttpPlugins setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public RxHttpPlugins setOnParamAssembly(Function<? super AbstractParam<?>, ? extends AbstractParam<?>> onParamAssembly) {
        this.onParamAssembly = onParamAssembly;
        return this;
    }

    /** The client that requests go out on: the one given to init(...), else a default one. */
    public static synchronized OkHttpClient getOkHttpClient() {
        if (PLUGINS.okHttpClient == null) {
            PLUGINS.okHttpClient = new OkHttpClient();
        }
        return PLUGINS.okHttpClient;
    }

    /** Passes a request's param through the hook that setOnParamAssembly(...) set. */
    public static AbstractParam<?> onParamAssembly(AbstractParam<?> param) throws Exception {
        Function<? super AbstractParam<?>, ? extends AbstractParam<?>> hook = PLUGINS.onParamAssembly;
        return hook == null ? param : hook.apply(param);
    }
}
