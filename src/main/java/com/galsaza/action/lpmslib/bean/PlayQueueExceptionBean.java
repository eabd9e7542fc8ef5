package com.galsaza.action.lpmslib.bean;

/**
 * The payload of an "exception" play queue event: which source and module failed, and how.
 */
public class PlayQueueExceptionBean {
    public String source;
    public String exceptionType;
    public String exceptionModule;
    public int errorCode;
    public ExceptionInfo exceptionInfo;

    public static class ExceptionInfo {
        public int subErrorCode;
        public String errorDescription;
    }
}
