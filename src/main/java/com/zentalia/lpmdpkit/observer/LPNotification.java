/*
 * Carries one immutable speaker change from the code that detects it to the observers: the builder
 * collects type, uuid and payload, and build copies them into final fields.
 */
package com.zentalia.lpmdpkit.observer;

/**
 * One change on a speaker: its type, the speaker's uuid and a payload (json text) that depends on
 * the type. Built with NotifiyBuilder.
 */
public class LPNotification {
    private final LPNotificationType type;
    private final String payload;
    private final String uuid;

    private LPNotification(NotifiyBuilder builder) {
        this.type = builder.type;
        this.payload = builder.payload;
        this.uuid = builder.uuid;
    }

    public LPNotificationType getType() {
        return type;
    }

    public String getPayload() {
        return payload;
    }

    public String getUuid() {
        return uuid;
    }

    public static class NotifiyBuilder {
        private LPNotificationType type;
        private String payload;
        private String uuid;

        public NotifiyBuilder setType(LPNotificationType type) {
            this.type = type;
            return this;
        }

        public NotifiyBuilder setPayload(String payload) {
            this.payload = payload;
            return this;
        }

        public NotifiyBuilder setUuid(String uuid) {
            this.uuid = uuid;
            return this;
        }

        /**
         * Fields never set stay null; the builder can be reused, and each build gives a separate
         * notification with the values set so far.
         */
        public LPNotification build() {
            return new LPNotification(this);
        }
    }
}
