package com.audiosdk.streaming;

import android.content.Context;

import com.common.provider.callback.ProviderCallback;
import com.common.source.ServiceProtocol;

/**
 * Entry of the streaming modules into the app: the app context and the protocol through which
 * they ask for a service's account on the current speaker.
 */
public final class StreamingManager {

    private static final StreamingManager INSTANCE = new StreamingManager();

    private Context context;
    private ServiceProtocol protocol;

    private StreamingManager() {
    }

    public static StreamingManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, ServiceProtocol protocol) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.protocol = protocol;
    }

    public Context getContext() {
        return context;
    }

    public ServiceProtocol getProtocol() {
        return protocol;
    }

    /** Asks the app for source's account; fails at once when the manager was not initialised. */
    public void requestAccount(String source, ProviderCallback callback) {
        if (protocol == null) {
            if (callback != null) {
                callback.onError(new IllegalStateException("StreamingManager not initialised"));
            }
            return;
        }
        protocol.dispatch(source, callback);
    }
}
