package com.galsaza.view.iotaccountcontrol.model.callback;

/**
 * Reply of the IoT cloud to a member look-up: code "0" and the member's uid in result.memberUid.
 */
public class LookupMemberUidBean {
    private String code;
    private String message;
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String memberUid;

        public String getMemberUid() {
            return memberUid;
        }
    }
}
