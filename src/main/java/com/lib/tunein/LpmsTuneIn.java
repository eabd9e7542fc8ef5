package com.lib.tunein;

/**
 * TuneIn state shared by the TuneIn pages: whether TuneIn is usable, the serial (device uuid)
 * the TuneIn requests are made for, and the client credentials the speaker hands out.
 */
public final class LpmsTuneIn {
    private static final LpmsTuneIn INSTANCE = new LpmsTuneIn();

    private boolean enabled;
    private String serial;
    private String clientId;
    private String clientSecret;
    private String redirectUrl;

    private LpmsTuneIn() {
    }

    public static LpmsTuneIn getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    /**
     * Stores the credentials from the speaker's TuneIn user info (the secret already encrypted
     * for the speaker); TuneIn counts as usable once a client id is known.
     */
    public void setClientInfo(String clientId, String clientSecret, String redirectUrl) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUrl = redirectUrl;
        this.enabled = clientId != null && !clientId.isEmpty();
    }

    /**
     * The speaker command that signs the speaker into TuneIn with the phone's client:
     * "setTuneinLogin:serial=<uuid>:partnerId=<client id>".
     */
    public String getDeviceKey(String uuid) {
        String id = uuid != null ? uuid : (serial != null ? serial : "");
        return "setTuneinLogin:serial=" + id + ":partnerId=" + (clientId != null ? clientId : "");
    }
}
