package com.galsaza.service;

import java.util.Map;

/**
 * Result of a UPnP action sent to a speaker: the action's output arguments by name, or the
 * failure. A callback that needs no failure handling may leave onFailure out.
 */
public interface ServiceCallback {

    void onSuccess(Map map);

    default void onFailure(Throwable error) {
    }
}
