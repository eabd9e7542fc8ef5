package com.galsaza.action.lpmslib.bean;

import com.google.gson.Gson;

/**
 * An account event of the device's play queue service: its type ("logout", "accountChange",
 * "exception"), the source it concerns and the payload, a JSON text whose shape depends on the
 * source.
 */
public class PlayQueueNotifyBean {
    public String eventType;
    public String source;
    public String payload;

    /** The payload parsed as the given type; null when it is empty or not that JSON. */
    public <T> T getRealPayload(Class<T> type) {
        if (payload == null || payload.length() == 0) {
            return null;
        }
        try {
            return new Gson().fromJson(payload, type);
        } catch (Exception e) {
            return null;
        }
    }
}
