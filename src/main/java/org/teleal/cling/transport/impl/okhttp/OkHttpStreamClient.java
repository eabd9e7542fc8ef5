package org.teleal.cling.transport.impl.okhttp;

import java.util.concurrent.ExecutorService;

import org.jupnp.transport.spi.AbstractStreamClientConfiguration;
import org.jupnp.transport.spi.StreamClient;
import org.jupnp.transport.spi.StreamClientConfiguration;
import org.teleal.cling.model.message.StreamRequestMessage;
import org.teleal.cling.model.message.StreamResponseMessage;

/**
 * The HTTP side of the app's UPnP stack: descriptions, SOAP actions and GENA requests go out
 * through UpnPOKHttpRequest (the app's shared OkHttp client, with its User-Agent). A request that
 * gets no HTTP reply gives null, which the stack reads as a failed connection.
 */
public class OkHttpStreamClient implements StreamClient<StreamClientConfiguration> {

    private final StreamClientConfiguration configuration;

    public OkHttpStreamClient(ExecutorService executor) {
        this.configuration = new AbstractStreamClientConfiguration(executor, 15) {
        };
    }

    @Override
    public org.jupnp.model.message.StreamResponseMessage sendRequest(org.jupnp.model.message.StreamRequestMessage request) {
        try {
            StreamRequestMessage message = StreamRequestMessage.of(request);
            StreamResponseMessage response = UpnPOKHttpRequest.INSTANCE.execute(message, message.getOperation());
            return response == null ? null : response.toJupnp();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void stop() {
        // the OkHttp client is the app's shared one (ApiRequest); it stays open for the others
    }

    @Override
    public StreamClientConfiguration getConfiguration() {
        return configuration;
    }
}
