package com.galsaza.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Addresses where the IP scan found a speaker answering, so that every later scan probes them
 * again first. Filled from the scan's worker threads.
 */
public final class ResponseCache {

    public static final Map<String, String> foundIps = new ConcurrentHashMap<>();

    private ResponseCache() {
    }
}
