package com.galsaza.view.iotaccountcontrol.model.callback;

/**
 * Reply of the IoT account server to a look-up by e-mail: code "0" and the account name in result.username.
 */
public class LookEmailCallBack {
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
        private String username;

        public String getUsername() {
            return username;
        }
    }
}
