package com.zentalia.observer;

/**
 * A change that one music-service screen tells the others through NotificationHub: the source
 * (music service) it concerns, a type code (for example 1 added, 2 deleted, 4 followed,
 * 5 unfollowed) and a payload, mostly the json of the item.
 * <p>
 * The builder takes each part under the names its callers use: source/module/setSource/setTag/
 * setType(String), type/setType(int)/setCode/setValue, payload/content/data/body/setPayload/setContent.
 */
public class LPMSNotification {
    private final String source;
    private final int type;
    private final String payload;

    private LPMSNotification(Builder builder) {
        this.source = builder.source;
        this.type = builder.type;
        this.payload = builder.payload;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getSource() {
        return source;
    }

    public int getType() {
        return type;
    }

    public String getPayload() {
        return payload;
    }

    public static class Builder {
        private String source;
        private int type;
        private String payload;

        public Builder source(String source) {
            this.source = source;
            return this;
        }

        public Builder module(String source) {
            return source(source);
        }

        public Builder setSource(String source) {
            return source(source);
        }

        public Builder setTag(String source) {
            return source(source);
        }

        public Builder setType(String source) {
            return source(source);
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder setType(int type) {
            return type(type);
        }

        public Builder setCode(int type) {
            return type(type);
        }

        public Builder setValue(int type) {
            return type(type);
        }

        public Builder payload(String payload) {
            this.payload = payload;
            return this;
        }

        public Builder content(String payload) {
            return payload(payload);
        }

        public Builder data(String payload) {
            return payload(payload);
        }

        public Builder body(String payload) {
            return payload(payload);
        }

        public Builder setPayload(String payload) {
            return payload(payload);
        }

        public Builder setContent(String payload) {
            return payload(payload);
        }

        public LPMSNotification build() {
            return new LPMSNotification(this);
        }
    }
}
