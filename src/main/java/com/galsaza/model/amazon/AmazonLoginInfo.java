/*
 * Plain data holder for an Amazon login exchange, where the token, session, registration and
 * status fields all start as empty strings, alongside constant key names and two login-state
 * labels.
 */
package com.galsaza.model.amazon;

public class AmazonLoginInfo {
	public String regCode = "";
	public String sessionId = "";
	public String access_token = "";
	public String refresh_token = "";
	public String requestType = "";
	public String token_type = "";
	public String expires_in = "";
	
	public String code = "";
	public String msg = "";
	
	public static final String Access_Token = "access_token";
	public static final String SessionId = "SessionId";
	public static final String NOT_LOGIN = "not login";
	public static final String LOGIN = "login";


}
