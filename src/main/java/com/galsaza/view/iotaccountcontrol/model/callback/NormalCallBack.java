package com.galsaza.view.iotaccountcontrol.model.callback;

/**
 * Reply of the IoT account server to a plain request: code "0" on success, message otherwise; result.content carries the payload some requests return (an auth code).
 */
public class NormalCallBack {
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
        private String content;

        public String getContent() {
            return content;
        }
    }
}
