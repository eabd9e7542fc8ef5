/*
 * Names the query keys for the authorization code and scope, plus the query marking a denied
 * authorization.
 */
package com.zentalia.linkplayamazonmusicsdk.utils;

public class AuthParams {
    //授权Code Key值
    public static String codeKey = "code";
    //用户授权Scope
    public static String scopeKey = "scope";
    public static String accessDeniedQuery = "&error=access_denied";
}
