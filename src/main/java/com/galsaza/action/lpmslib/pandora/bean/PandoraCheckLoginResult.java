package com.galsaza.action.lpmslib.pandora.bean;

/**
 * The state of one Pandora login poll: it times out a fixed time after it was created.
 */
public class PandoraCheckLoginResult {
    /** How long the device may take to finish the login. */
    public static final long TIMEOUT_MS = 60 * 1000L;

    private final long startTime = System.currentTimeMillis();

    public boolean isTimeOut() {
        return System.currentTimeMillis() - startTime > TIMEOUT_MS;
    }
}
