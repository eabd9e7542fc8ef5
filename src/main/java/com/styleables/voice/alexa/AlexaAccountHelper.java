package com.styleables.voice.alexa;

import com.galsaza.action.amazon.AmazonLoginApi;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.model.amazon.AmazonLoginInfo;
import com.galsaza.utils.http.NoOpCallback;

/**
 * Where a speaker stands with its Amazon Alexa account, for the setup, rename, upgrade and
 * settings pages. The speaker is asked whether it is signed in ("login" / "not login"); signed
 * in gives onLoggedIn, not signed in fetches the speaker's Alexa profile, with which the page
 * opens the sign-in splash (onSplash), or onReady when the speaker gives none. A speaker without
 * Alexa gives onSkip. Every failure reaches onFailure.
 */
public final class AlexaAccountHelper {

    private static final String ALEXA = "ALEXA";

    // The names each outcome goes under (AlexaLinkCallback); the first one the listener
    // overrides is called, else the first of the list.
    private static final String[] LOGGED_IN = {"onLoggedIn", "onUserLogged", "userAlreadyLogged", "onLinked",
            "onAccountLinked", "onLinkSuccess", "onLoginSuccess", "onSuccess", "onShowLogout"};
    private static final String[] READY = {"onReady", "onNotLoggedIn", "onShowReady", "onReadyInfo",
            "onAccountNotLinked", "onLoggedOut", "onZentaliaSplash", "vendorSplash"};
    private static final String[] SPLASH = {"onSplash", "onAmazonSplash", "amazonSplash", "onProfile",
            "onProfileInfo", "onProfileLoaded", "onProfileReceived"};
    private static final String[] SKIP = {"onSkip", "onLoginSkipped", "onCancel"};
    private static final String[] LOGGED_OUT = {"onLoggedOut", "onShowLogout", "onSuccess"};
    private static final String[] FAILURE = {"onFailure", "onError", "onFailed", "onLinkFailed"};

    private AlexaAccountHelper() {
    }

    private static void loggedIn(AlexaLinkCallback callback) {
        dispatch(callback, LOGGED_IN, null, null);
    }

    private static void failure(AlexaLinkCallback callback, Exception e) {
        dispatch(callback, FAILURE, Exception.class, e);
    }

    private static void dispatch(AlexaLinkCallback callback, String[] names, Class<?> argType, Object arg) {
        if (callback == null) {
            return;
        }
        Class<?>[] params = argType == null ? new Class<?>[0] : new Class<?>[]{argType};
        Object[] args = argType == null ? new Object[0] : new Object[]{arg};
        java.lang.reflect.Method chosen = null;
        for (String name : names) {
            try {
                java.lang.reflect.Method m = callback.getClass().getMethod(name, params);
                if (chosen == null) {
                    chosen = m;
                }
                if (m.getDeclaringClass() != AlexaLinkCallback.class) {
                    chosen = m;
                    break;
                }
            } catch (NoSuchMethodException ignored) {
                // this outcome name takes another argument
            }
        }
        if (chosen == null) {
            return;
        }
        try {
            chosen.setAccessible(true);
            chosen.invoke(callback, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public static void checkLoginStatus(final DeviceItem device, final AlexaLinkCallback callback) {
        if (device == null) {
            failure(callback, new Exception("device item null"));
            return;
        }
        if (device.devStatus != null && !device.devStatus.isSupportAmazonAlexa()) {
            dispatch(callback, SKIP, null, null);
            return;
        }
        AmazonLoginApi.queryLoginStatus(device, ALEXA, new AmazonLoginApi.AmazonLoginCallback() {
            @Override
            public void onSuccess(AmazonLoginInfo info) {
                if (info != null && "login".equals(info.msg)) {
                    loggedIn(callback);
                } else {
                    fetchProfile(device, callback);
                }
            }

            @Override
            public void onFailure(int code, Exception error) {
                failure(callback, error != null ? error : new Exception("alexa login status failed: " + code));
            }
        });
    }

    /** The speaker's Alexa profile, to sign it in: onSplash with it, or onReady without one. */
    private static void fetchProfile(DeviceItem device, final AlexaLinkCallback callback) {
        AmazonLoginApi.getAlexaProfile(device, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                if (result instanceof AlexaProfileInfo) {
                    dispatch(callback, SPLASH, AlexaProfileInfo.class, result);
                } else {
                    dispatch(callback, READY, null, null);
                }
            }

            @Override
            public void onError(Exception e) {
                failure(callback, e);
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

    /** Signs the speaker out of Alexa: onLoggedOut, or onFailure. */
    public static void logout(DeviceItem device, final AlexaLinkCallback callback) {
        if (device == null) {
            failure(callback, new Exception("device item null"));
            return;
        }
        AmazonLoginApi.logOut(device, new NoOpCallback() {
            @Override
            public void onSuccess(Object result) {
                dispatch(callback, LOGGED_OUT, null, null);
            }

            @Override
            public void onError(Exception e) {
                failure(callback, e);
            }
        });
    }
}
