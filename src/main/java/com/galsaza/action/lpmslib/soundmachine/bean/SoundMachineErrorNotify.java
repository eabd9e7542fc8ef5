package com.galsaza.action.lpmslib.soundmachine.bean;

/**
 * A Soundmachine error the device passes through: its type ("playback", "competition") and the
 * details shown in the error dialog.
 */
public class SoundMachineErrorNotify {
    public String errorType;
    public PlayLoad playLoad;

    public String getErrorType() {
        return errorType;
    }

    public PlayLoad getPlayLoad() {
        return playLoad;
    }

    public static class PlayLoad {
        public String error_code;
        public String error_message;
        /** Set when the error is the skip limit. */
        public String skip;
    }
}
