/*
 * Routes a source name to that service's account routine, passing the caller's callback to it. The
 * device is the backup device when AppContext.useBackupDevice is set and the current device
 * otherwise.
 */
package com.galsaza.action.account;

import com.lib.app.AppContext;
import com.common.source.ServiceProtocol;
import com.common.provider.callback.ProviderCallback;
import com.galsaza.action.pandora3.PandoraManager;
import com.galsaza.action.account.primemusic.PrimeMusicHelper;
import com.galsaza.action.soundcloud.SoundCloudAction;
import com.galsaza.action.tidal.TidalLoginHelper;
import com.galsaza.action.tunein.TuneInManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;

public class SourceActionDispatcher implements ServiceProtocol {
    @Override
    public void dispatch(String source, ProviderCallback callback) {
        DeviceItem deviceItem;
        if (AppContext.useBackupDevice) {
            deviceItem = WAApplication.instance.backupDevice;
        } else {
            deviceItem = WAApplication.instance.currentDevice;
        }
        // Names are matched without regard to case; any other source does nothing, so the callback
        // is never invoked for it.
        if ("Tidal".equalsIgnoreCase(source)) {
            TidalLoginHelper.getUserInfo(deviceItem, callback);
        } else if ("Prime".equalsIgnoreCase(source)) {
            PrimeMusicHelper.instance.initAccountForDevice(deviceItem, callback);
        } else if ("newTuneIn".equalsIgnoreCase(source)) {
            TuneInManager.INSTANCE.loginTuneIn(deviceItem, callback);
        } else if ("SoundCloud".equalsIgnoreCase(source)) {
            SoundCloudAction.instance.fetchUserInfo(deviceItem, true, callback);
        } else if ("Pandora2".equalsIgnoreCase(source)) {
            PandoraManager.instance.getUserInfo(deviceItem, callback);
        }
    }
}
