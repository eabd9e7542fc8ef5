package com.galsaza.view.iotaccountcontrol.model.callback;

/**
 * Reply of the IoT cloud about a member's Alexa skill: result.state is "none" or "disable" while
 * the skill is not linked, another state once it is.
 */
public class IoTSkillState {
    private String code;
    private String message;
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private String state = "none";

        public String getState() {
            return state;
        }
    }
}
