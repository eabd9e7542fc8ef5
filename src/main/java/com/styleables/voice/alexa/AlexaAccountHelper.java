package com.styleables.voice.alexa;

import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.amazon.AmazonLoginInfo;
import com.galsaza.utils.http.NoOpCallback;

import config.FeatureFlags;

/**
 * Where a speaker stands with its Amazon Alexa account, for the setup, rename, upgrade and
 * settings pages. The speaker is asked whether it is signed in ("login" / "not login"); signed
 * in gives onLoggedIn, not signed in gives onReady (the ready page signs in), or, with the splash
 * on (FeatureFlags.alexaSplashEnabled), fetches the speaker's Alexa profile, with which the page
 * opens the sign-in splash (onSplash), or onReady when the speaker gives none. A speaker without
 * Alexa gives onSkip. Every failure reaches onFailure.
 */
public final class AlexaAccountHelper {

    private static final String ALEXA = "ALEXA";

    private AlexaAccountHelper() {
    }

    public static void checkLoginStatus(final DeviceItem device, final AlexaLinkCallback callback) {
        if (device == null) {
            callback.onFailure(new Exception("device item null"));
            return;
        }
        if (device.devStatus != null && !device.devStatus.isSupportAmazonAlexa()) {
            callback.onSkip();
            return;
        }
        AmazonLoginApi.queryLoginStatus(device, ALEXA, new AmazonLoginApi.AmazonLoginCallback() {
            @Override
            public void onSuccess(AmazonLoginInfo info) {
                if (info != null && "login".equals(info.msg)) {
                    callback.onLoggedIn();
                } else if (!FeatureFlags.alexaSplashEnabled) {
                    callback.onReady();
                } else {
                    fetchProfile(device, callback);
                }
            }

            @Override
            public void onFailure(int code, Exception error) {
                callback.onFailure(error != null ? error : new Exception("alexa login status failed: " + code));
            }
        });
    }

    /** The speaker's Alexa profile, to sign it in: onSplash with it, or onReady without one. */
    private static void fetchProfile(DeviceItem device, final AlexaLinkCallback callback) {
        AmazonLoginApi.getAlexaProfile(device, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof AlexaProfileInfo) {
                    callback.onSplash((AlexaProfileInfo) result);
                } else {
                    callback.onReady();
                }
            }

            @Override
            public void onError(Exception e) {
                callback.onFailure(e);
            }
        });
    }

    public static void checkLogin(DeviceItem device, AlexaLinkCallback callback) {
        checkLoginStatus(device, callback);
    }

    public static void fetchLoginStatus(DeviceItem device, AlexaLinkCallback callback) {
        checkLoginStatus(device, callback);
    }

    public static void requestAccountStatus(DeviceItem device, AlexaLinkCallback callback) {
        checkLoginStatus(device, callback);
    }

    public static void getUserInfo(DeviceItem device, AlexaLinkCallback callback) {
        checkLoginStatus(device, callback);
    }

    public static void checkSupport(DeviceItem device, AlexaLinkCallback callback) {
        checkLoginStatus(device, callback);
    }

    /** Starts linking: a signed-in speaker needs nothing more, otherwise its profile is fetched. */
    public static void login(DeviceItem device, AlexaLinkCallback callback) {
        checkLoginStatus(device, callback);
    }

    public static void linkAlexa(DeviceItem device, AlexaLinkCallback callback) {
        checkLoginStatus(device, callback);
    }

    public static void linkAccount(DeviceItem device, AlexaLinkCallback callback) {
        checkLoginStatus(device, callback);
    }

    public static void startAuthorize(DeviceItem device, AlexaLinkCallback callback) {
        checkLoginStatus(device, callback);
    }

    /** Signs the speaker out of Alexa: onSuccess, or onFailure. */
    public static void logout(DeviceItem device, final AlexaLinkCallback callback) {
        if (device == null) {
            callback.onFailure(new Exception("device item null"));
            return;
        }
        AmazonLoginApi.logOut(device, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                callback.onSuccess();
            }

            @Override
            public void onError(Exception e) {
                callback.onFailure(e);
            }
        });
    }
}
