package com.galsaza.view.pagesdevcenter.airplay.model.info;

/**
 * Reply of an audio_cast command: code 0 on success, -2 when the speaker asks for a password,
 * another code with a message on failure.
 */
public class CodeResponse {
    private int code = -1;
    private String msg;

    public int getCode() {
        return code;
    }

    public boolean success() {
        return code == 0;
    }

    public String message() {
        return msg == null ? "" : msg;
    }
}
