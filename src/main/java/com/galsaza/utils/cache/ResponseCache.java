package com.galsaza.utils.cache;

import com.galsaza.action.command.CommandUrls;
import com.galsaza.model.DeviceItem;
import com.galsaza.utils.http.HttpClient;

/**
 * Sets a speaker's silent-upgrade window (setMvRemoteSilenceOTATime), the hours in which it may
 * update its firmware on its own. The window is sent as "start-end", for example "2:0-5:0", the
 * form the speaker reports back as silenceOTATime.
 */
public final class ResponseCache {

    private ResponseCache() {
    }

    /** callback may be null when the caller does not need the reply. */
    public static void request(DeviceItem device, String start, String end, HttpClient.ResultCallback callback) {
        if (device == null) {
            if (callback != null) {
                callback.onFailure(new Exception("device item null"));
            }
            return;
        }
        HttpClient.forDevice(device).get(CommandUrls.silenceUpdateTime(device, start + "-" + end), callback);
    }
}
