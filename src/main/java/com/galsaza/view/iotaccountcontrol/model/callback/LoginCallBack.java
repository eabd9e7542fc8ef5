package com.galsaza.view.iotaccountcontrol.model.callback;

/**
 * Reply of the IoT account server to a sign-in or token refresh: code "0" on success, with the tokens in result.
 */
public class LoginCallBack {
    private String code;
    private String message;
    private Result result;

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String accessToken;
        private String refreshToken;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }
    }
}
