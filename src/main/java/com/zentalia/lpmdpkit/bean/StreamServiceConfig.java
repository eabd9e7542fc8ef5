package com.zentalia.lpmdpkit.bean;

/**
 * A speaker's settings of a streaming service: what it answers the config request, and what
 * setStreamServiceConfig sends it (the source and its payload).
 */
public class StreamServiceConfig {
    private String source;
    private PayloadDTO payload;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public PayloadDTO getPayload() {
        return payload;
    }

    public void setPayload(PayloadDTO payload) {
        this.payload = payload;
    }

    public static class PayloadDTO {
        /** Whether the service goes on with similar music when the list ends. */
        private boolean autoplay;

        public boolean getAutoplay() {
            return autoplay;
        }

        public void setAutoplay(boolean autoplay) {
            this.autoplay = autoplay;
        }
    }
}
