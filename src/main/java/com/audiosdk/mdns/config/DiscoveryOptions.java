package com.audiosdk.mdns.config;

/** Settings of a DiscoveryClient. */
public final class DiscoveryOptions {

    private final int resolveRetries;
    private final long retryDelayMs;

    private DiscoveryOptions(Builder builder) {
        this.resolveRetries = builder.resolveRetries;
        this.retryDelayMs = builder.retryDelayMs;
    }

    /** How often a failed resolve of one service is tried again. */
    public int getResolveRetries() {
        return resolveRetries;
    }

    /** The wait before a resolve is tried again, and before discovery restarts after a failure. */
    public long getRetryDelayMs() {
        return retryDelayMs;
    }

    public static final class Builder {
        private int resolveRetries = 2;
        private long retryDelayMs = 1000L;

        public DiscoveryOptions build() {
            return new DiscoveryOptions(this);
        }
    }
}
