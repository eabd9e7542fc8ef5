package com.galsaza.model.newiheartradio;

/**
 * iHeartRadio's reply to a sign-in: the user, the session (its token), the country, and status,
 * subStatus and userMessage when it failed; the name and password it was made with.
 */
public class IHeartRadioLoginInfo extends IHeartRadioUserInfo {
    public String userId = "";
    public String userName = "";
    public String password = "";
    public String userPassword = "";
    public String sessionId = "";
    public String countryCode = "";
    public String status = "";
    public String subStatus = "";
    public String userMessage = "";
}
