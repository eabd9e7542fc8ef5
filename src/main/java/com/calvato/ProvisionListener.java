package com.calvato;

/** What SoftApProvisioner reports: progress messages, and the end of a provisioning with its result code. */
public interface ProvisionListener {
    void onMessage(String message);

    /** @param code one of SoftApController's RESULT_ codes */
    void onSuccess(int code, String message);
}
