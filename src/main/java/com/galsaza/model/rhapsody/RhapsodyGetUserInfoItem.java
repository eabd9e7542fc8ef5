package com.galsaza.model.rhapsody;

import java.io.Serializable;

/**
 * The Napster account as the speaker reports it: msg is the login state ("Auto_Define" when
 * signed in), the tokens, the member's guid and catalogue, and whether the subscription is
 * suspended or expired (state).
 */
public class RhapsodyGetUserInfoItem implements Serializable {
    public String msg = "";
    public String username = "";
    public String passwd = "";
    public String access_token = "";
    public String refresh_token = "";
    public String expires_in = "";
    public String catalog = "";
    public String guid = "";
    public String state = "";
    public boolean isSuspended = false;
}
