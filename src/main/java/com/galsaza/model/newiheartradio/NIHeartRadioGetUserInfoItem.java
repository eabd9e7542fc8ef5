package com.galsaza.model.newiheartradio;

import java.io.Serializable;

/**
 * The iHeartRadio account as the speaker reports it (getUserInfo): msg is the login state
 * ("Auto_Define" when signed in), customRadio "0" or "1" whether custom stations may play.
 */
public class NIHeartRadioGetUserInfoItem implements Serializable {
    public String msg = "";
    public String name = "";
    public String user_password = "";
    public String sessionId = "";
    public String profileId = "";
    public String customRadio = "";
    public String countryCode = "";
}
