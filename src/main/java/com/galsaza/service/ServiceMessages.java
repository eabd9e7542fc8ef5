package com.galsaza.service;

/** Holds the name under which some callers reach ServiceCallback. */
public final class ServiceMessages {

    /** The same UPnP action result callback as {@link com.galsaza.service.ServiceCallback}. */
    public interface ServiceCallback extends com.galsaza.service.ServiceCallback {
    }

    private ServiceMessages() {
    }
}
