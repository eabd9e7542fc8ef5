package com.galsaza.view.pagesmsccontent.lwa;

/**
 * The result of a Login with Amazon authorization that the speaker exchanges for its Alexa
 * tokens: the authorization code and the client, redirect address and PKCE verifier it was
 * issued for.
 */
public class AuthCodeBean {
    public String authorizationCode = "";
    public String clientId = "";
    public String redirectUri = "";
    public String codeVerifier = "";
}
