package com.zentalia.lpmstidal.bean;

/**
 * Body of Tidal's session request: the session id that later requests send.
 */
public class TidalSession {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }
}
