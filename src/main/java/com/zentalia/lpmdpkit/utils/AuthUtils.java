package com.zentalia.lpmdpkit.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request bodies that carry the app's service credentials.
 */
public class AuthUtils {

    /** The credentials as a JSON object body: appKey, appSecret, token and brandId. */
    public static String buildAuthorization(String appKey, String appSecret, String token, String brandId) {
        JSONObject body = new JSONObject();
        try {
            body.put("appKey", appKey);
            body.put("appSecret", appSecret);
            body.put("token", token);
            body.put("brandId", brandId);
        } catch (JSONException e) {
            LogUtils.error("AuthUtils", "buildAuthorization error = " + e.getMessage());
        }
        return body.toString();
    }
}
