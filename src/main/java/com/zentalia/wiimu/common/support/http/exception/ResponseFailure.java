package com.zentalia.wiimu.common.support.http.exception;

/**
 * A failed request as a page reports it: the cause, and a message that is never null.
 */
public class ResponseFailure extends Exception {

    public ResponseFailure(String message, Throwable cause) {
        super(message, cause);
    }

    /** Wraps throwable (a ResponseFailure is returned as it is); null gives an "unknown" failure. */
    public static ResponseFailure create(Throwable throwable) {
        if (throwable instanceof ResponseFailure) {
            return (ResponseFailure) throwable;
        }
        String message = throwable == null ? null : throwable.getMessage();
        if (message == null) {
            message = throwable == null ? "unknown failure" : throwable.getClass().getSimpleName();
        }
        return new ResponseFailure(message, throwable);
    }
}
