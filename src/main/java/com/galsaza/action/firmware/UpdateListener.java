/*
 * Callbacks for an update check, from start through checking, update found or available with
 * parsed info and raw server data, no update, error and completion.
 */
package com.galsaza.action.firmware;

public interface UpdateListener {
    void onStart();

    void onError();

    void onChecking();

    void onUpdateAvailable(UpdateInfo2 info, String serverData);

    void onUpdateFound(UpdateInfo2 info, String serverData);

    void onNoUpdate();

    void onCompleted();
}
