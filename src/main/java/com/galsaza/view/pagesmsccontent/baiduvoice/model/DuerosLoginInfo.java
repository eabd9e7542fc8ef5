package com.galsaza.view.pagesmsccontent.baiduvoice.model;

/**
 * A speaker's DuerOS sign-in: msg is its state as the speaker reports it ("login" when signed
 * in); code is the authorization code of the Baidu sign-in page, exchanged for the tokens
 * (requestType, access_token, refresh_token, token_type, expires_in).
 */
public class DuerosLoginInfo {
    public String msg = "";
    public String code = "";
    public String requestType = "";
    public String access_token = "";
    public String refresh_token = "";
    public String token_type = "";
    public String expires_in = "";
}
