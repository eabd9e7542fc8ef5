package com.zentalia.lpmdpkit.bean;

/**
 * A speaker's settings of a streaming service, as it answers the config request.
 */
public class StreamServiceConfig {
    private Payload payload;

    public Payload getPayload() {
        return payload;
    }

    public static class Payload {
        /** Whether the service goes on with similar music when the list ends. */
        private boolean autoplay;

        public boolean getAutoplay() {
            return autoplay;
        }
    }
}
