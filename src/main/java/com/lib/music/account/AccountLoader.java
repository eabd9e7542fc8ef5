/*
 * Picks the speaker the app works with and asks PrimeMusicHelper to read that speaker's account.
 * It then turns each of the helper's three outcomes into one AccountCallback call, and a null
 * callback is simply skipped.
 */
package com.lib.music.account;

import com.common.provider.callback.ProviderCallback;
import com.galsaza.action.account.primemusic.PrimeMusicHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.lib.app.AppContext;
import com.lib.music.callback.AccountCallback;

/**
 * Reads the Amazon Music account that the speaker holds (its Prime setting) into the app's account
 * store, so that AmazonMusicManager.getAccount() names the user.
 */
public final class AccountLoader {

    private AccountLoader() {
    }

    public static void loadAccount(final AccountCallback callback) {
        DeviceItem device = AppContext.useBackupDevice
                ? WAApplication.instance.backupDevice : WAApplication.instance.currentDevice;
        // With no speaker there is nothing to ask, so no request is made and the callback gets
        // only onFinish.
        if (device == null) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        PrimeMusicHelper.instance.initAccountForDevice(device, new ProviderCallback() {
            // The result text is not read here, so a callback only learns that loading worked.
            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onNotLoggedIn(String message) {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }
}
