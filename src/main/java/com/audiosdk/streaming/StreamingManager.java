package com.audiosdk.streaming;

import android.content.Context;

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
}
