package com.galsaza.view.iotaccountcontrol.model.callback;

/**
 * Reply of the IoT cloud with a verification code to show: code 0 on success, the code in
 * result.code.
 */
public class VerifiedCodeBean {
    private int code = -1;
    private String message;
    private Result result;

    public int getCode() {
        return code;
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String code;

        public String getCode() {
            return code;
        }
    }
}
