package com.galsaza.action.lpmslib.newtidal.bean;

/**
 * A Tidal playback error as the device reports it: the error type and the service's status,
 * sub-status and message for the user.
 */
public class NewTidalPlayErrorInfo {
    public String errorType;
    public PlayLoadBean playLoad;

    public PlayLoadBean getPlayLoad() {
        return playLoad;
    }

    public static class PlayLoadBean {
        public int status;
        public int subStatus;
        public String userMessage;

        public int getSubStatus() {
            return subStatus;
        }

        public String getUserMessage() {
            return userMessage;
        }
    }
}
