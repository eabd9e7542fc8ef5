package com.module.app.integration;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the parts of the app that integrate with setup (FeatureFlags.notifySetupComplete) that a
 * speaker finished its setup and is on the network.
 */
public final class IntegrationManager {
    private static final IntegrationManager INSTANCE = new IntegrationManager();
    private final List<SetupListener> listeners = new CopyOnWriteArrayList<>();

    public interface SetupListener {
        void onDeviceSetupComplete();
    }

    private IntegrationManager() {
    }

    public static IntegrationManager getInstance() {
        return INSTANCE;
    }

    public void onDeviceSetupComplete() {
        for (SetupListener listener : listeners) {
            listener.onDeviceSetupComplete();
        }
    }
}
