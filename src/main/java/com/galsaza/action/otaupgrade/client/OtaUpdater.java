/*
 * Runs a single speaker firmware update through OtaUpdatePresenter. setListener builds the
 * presenter around an adapter that passes its progress, completion and failure reports to the
 * app's listener, then starts the update. Each forwarded report first checks the shared released
 * flag. release() only sets that flag and never calls the presenter, so after it the reports are
 * dropped.
 */
package com.galsaza.action.otaupgrade.client;

import com.galsaza.model.DeviceItem;
import com.zentalia.ota.model.OtaConfig;
import com.zentalia.ota.model.OtaStatus;
import com.zentalia.ota.presenter.OtaUpdatePresenter;

/**
 * Runs one firmware update of a speaker through OtaUpdatePresenter: setting the listener starts
 * it, and its reports go to that listener until release(), after which they are dropped.
 */
public class OtaUpdater {

    private final DeviceItem device;
    private final OtaConfig config;
    private OtaUpdatePresenter presenter;
    /**
     * volatile, so a release() made on one thread is seen by the adapter's callbacks on whatever
     * thread the presenter reports from.
     */
    private volatile boolean released = false;

    public OtaUpdater(DeviceItem device, OtaConfig config) {
        this.device = device;
        this.config = config;
    }

    public void setListener(final OtaUpdateListener listener) {
        // A second call, or a null listener, does nothing. Only the first non-null listener starts
        // an update, and it cannot be swapped later.
        if (presenter != null || listener == null) {
            return;
        }
        presenter = new OtaUpdatePresenter(device, config, new com.zentalia.ota.presenter.OtaUpdateListener() {
            @Override
            public void onProgress(OtaStatus status) {
                if (!released) {
                    listener.onStatusChanged(status);
                }
            }

            @Override
            public void onUpdateComplete(OtaStatus status, DeviceItem deviceItem) {
                if (!released) {
                    listener.onUpdateSuccess(deviceItem);
                }
            }

            @Override
            public void onUpdateFailed(OtaStatus status) {
                if (!released) {
                    listener.onUpdateFailed(status);
                }
            }
        });
        // Started only after presenter is assigned, so a repeated setListener during the update
        // already finds it non-null and returns.
        presenter.startUpdate();
    }

    /**
     * One-way: nothing resets released, and presenter stays set, so this updater can never report
     * or start again; a new update needs a new OtaUpdater.
     */
    public void release() {
        released = true;
    }
}
