package com.galsaza.action.lpmslib.bean;

/**
 * A message a device passes through for one music source: the source name and its raw payload,
 * sent as JSON in a PASSTHROUGH_MESSAGE_CHANGED notification.
 */
public class LPMSNotifyBase {
    private String source;
    private String payload;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
