package com.firmware.update;

import com.galsaza.model.DeviceItem;
import com.zentalia.ota.model.OtaConfig;
import com.zentalia.ota.presenter.OtaUpdateListener;
import com.zentalia.ota.presenter.OtaUpdatePresenter;

/** One firmware update of one speaker under the name the update check page uses: OtaUpdatePresenter runs it. */
public class UpdateTask extends OtaUpdatePresenter {

    public UpdateTask(DeviceItem device, OtaConfig otaConfig, OtaUpdateListener listener) {
        super(device, otaConfig, listener);
    }

    /** Starts the update; progress, completion and failure reach the listener. */
    public void start() {
        startUpdate();
    }
}
