package com.galsaza.view.iotaccountcontrol.model.callback;

/**
 * Reply of the IoT account server to a sign-up: code "0" and result.userStatus CONFIRMED or UNCONFIRMED.
 */
public class ConfirmUserInfo {
    private String code;
    private String message;
    private Result result;

    public String getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String userStatus;

        public String getUserStatus() {
            return userStatus;
        }
    }
}
