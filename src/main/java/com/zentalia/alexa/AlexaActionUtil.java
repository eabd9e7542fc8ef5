package com.zentalia.alexa;

import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.service.DeviceManager;
import com.styleables.voice.alexa.AlexaAccountHelper;
import com.styleables.voice.alexa.AlexaLinkCallback;

/** Asks a speaker, by its uuid, whether it is signed in to Alexa (AlexaAccountHelper does the asking). */
public final class AlexaActionUtil {

    private AlexaActionUtil() {
    }

    /** The outcome: signed in, not signed in yet (with the Amazon profile if one came back), or the check failed. */
    public interface IAlexaLoginCallback {
        void logged();

        void login(AlexaProfileInfo info);

        void failed();
    }

    /**
     * Checks the Alexa sign-in of the speaker with this uuid: a known speaker, else the one being
     * set up (backupDevice). No such speaker, no Alexa on it, or an error: failed().
     */
    public static void getUserInfo(String uuid, final IAlexaLoginCallback callback) {
        if (callback == null) {
            return;
        }
        DeviceItem device = TextUtils.isEmpty(uuid) ? null : DeviceManager.getInstance().getDeviceByUuid(uuid);
        if (device == null && WAApplication.instance != null) {
            DeviceItem backup = WAApplication.instance.backupDevice;
            if (backup != null && uuid != null && uuid.equals(backup.uuid)) {
                device = backup;
            }
        }
        if (device == null) {
            callback.failed();
            return;
        }
        AlexaAccountHelper.checkLoginStatus(device, new AlexaLinkCallback() {
            @Override
            public void onLoggedIn() {
                callback.logged();
            }

            @Override
            public void onSplash(AlexaProfileInfo profileInfo) {
                callback.login(profileInfo);
            }

            @Override
            public void onReady() {
                callback.login(null);
            }

            @Override
            public void onSkip() {
                callback.failed();
            }

            @Override
            public void onFailure(Exception e) {
                callback.failed();
            }
        });
    }
}
