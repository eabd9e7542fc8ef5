package com.galsaza.service;

import com.galsaza.app.WAApplication;

import java.util.HashMap;
import java.util.Map;

import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

/**
 * What the action helpers (QueueActions, PresetKeyActions, AvTransportActions) share: running an
 * action on the app's control point, and handing its outcome to a ServiceCallback. Every action
 * ends in one report: onSuccess with the reply's outputs by name, or onFailure with an exception
 * that names the action.
 */
public class ActionCallbacks {

    /**
     * Runs the action on the app's UPnP control point. Without a running UPnP service the action
     * fails at once, through its own failure method, so its callback still hears of it.
     */
    public static void execute(ActionCallback action) {
        AndroidUpnpService upnpService = WAApplication.instance == null ? null : WAApplication.instance.upnpService;
        if (upnpService == null) {
            action.failure(action.getActionInvocation(), null, "UPnP service is not running");
            return;
        }
        upnpService.c().execute(action);
    }

    /** Transport controls (play, pause, seek...) run the same way as the other actions. */
    public static void executeControl(ActionCallback action) {
        execute(action);
    }

    public static void onSuccess(Map<String, Object> outputs, ServiceCallback callback) {
        if (callback != null) {
            callback.onSuccess(outputs == null ? new HashMap<String, Object>() : outputs);
        }
    }

    public static void notifySuccess(Map<String, Object> outputs, ServiceCallback callback) {
        onSuccess(outputs, callback);
    }

    /** The exception reads "<action> failure: <message> (<response>)". */
    public static void onFailure(ActionInvocation invocation, String actionName, UpnpResponse operation,
                                 String defaultMsg, ServiceCallback callback) {
        if (callback == null) {
            return;
        }
        StringBuilder msg = new StringBuilder(actionName).append(" failure");
        if (defaultMsg != null) {
            msg.append(": ").append(defaultMsg);
        }
        if (operation != null) {
            msg.append(" (").append(operation.getStatusCode()).append(' ').append(operation.getStatusMessage()).append(')');
        }
        callback.onFailure(new Exception(msg.toString()));
    }

    public static void notifyFailure(ActionInvocation invocation, String actionName, UpnpResponse operation,
                                     String defaultMsg, ServiceCallback callback) {
        onFailure(invocation, actionName, operation, defaultMsg, callback);
    }

    public static void onError(Exception e, ServiceCallback callback) {
        if (callback != null) {
            callback.onFailure(e);
        }
    }

    public static void notifyError(Exception e, ServiceCallback callback) {
        onError(e, callback);
    }
}
