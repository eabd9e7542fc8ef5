package com.media.ble.playsource;

/**
 * The play source of a speaker reached over BLE during setup (FeatureFlags.featureFlag175: speakers
 * already paired with the phone). The setup pages release it and drop their listener when they
 * close, so nothing calls back into a finished page.
 */
public final class BlePlaySourceManager {
    private static final BlePlaySourceManager INSTANCE = new BlePlaySourceManager();
    private Listener listener;
    private String source;

    public interface Listener {
    }

    private BlePlaySourceManager() {
    }

    public static BlePlaySourceManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Forgets the speaker's play source; a new setup starts without one. */
    public synchronized void release() {
        source = null;
    }
}
