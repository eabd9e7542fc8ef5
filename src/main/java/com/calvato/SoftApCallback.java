package com.calvato;

/** What SoftApController reports: progress messages, and the end of a provisioning with its result code. */
public interface SoftApCallback {
    void onMessage(String message);

    /** @param code one of SoftApController's RESULT_ codes */
    void onSuccess(int code, String message);
}
