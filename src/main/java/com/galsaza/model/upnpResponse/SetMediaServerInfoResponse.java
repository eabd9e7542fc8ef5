package com.galsaza.model.upnpResponse;

/** The speaker's reply to setting the phone's media server port: its status and text. */
public class SetMediaServerInfoResponse {
    public int code;
    public String result = "";

    @Override
    public String toString() {
        return "SetMediaServerInfoResponse{code=" + code + ", result=" + result + "}";
    }
}
