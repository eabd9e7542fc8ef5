/*
 * Connects the app's TIDAL screens to the selected speaker. getUserInfo pushes capability flags
 * into the shared TidalManager singleton and asks the device over DLNA for its stored TIDAL
 * account; checkLoginStatus and confirmLogout use that answer to send the user to the TIDAL index
 * or login page. deviceLogin sends a login code to the device either as a DLNA queue item or as an
 * HTTP command, chosen by the device's TIDAL service version. The remaining helpers turn an
 * LPPlayMusicList into a play-queue request or an alarm entry, and turn playback error
 * sub-statuses into a toast. Results reach callers only through callbacks, and only the success
 * result of getUserInfo is explicitly posted to the main thread.
 */
package com.galsaza.action.tidal;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lib.app.AppContext;
import com.zentalia.baseui.FragmentHelper;
import com.zentalia.baseui.LoadingBaseFragment;
import com.common.callback.ConfirmCallback;
import com.common.callback.LoginResultCallback;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalUserInfo;
import com.zentalia.lpmstidalui.page.FragTidalIndex;
import com.zentalia.lpmstidalui.page.FragTidalLogin;
import com.common.provider.callback.ProviderCallback;
import com.zentalia.tidal.TidalManager;
import com.zentalia.tidal.auth.TidalSessionManager;
import com.common.util.KeyboardUtils2;
import com.skin.SkinUtils;
import com.version.compare.VersionComparator;
import com.vifa.home.R;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.lpmslib.newtidal.bean.NewTidalPlayErrorInfo;
import com.galsaza.action.account.MusicSourceAccount;
import com.galsaza.action.calmradio.callback.LogoutCallback;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.DeviceProperty;
import com.galsaza.model.alarm.AlarmContextItem;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceCallback;
import com.galsaza.utils.http.HttpClient;
import com.galsaza.utils.http.HttpResult;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.alarm.AlarmMusicSelectActivity;
import com.galsaza.view.pagesmsccontent.FragMenuContentCT;
import com.galsaza.view.pagesmsccontent.menu_favorite.FavoriteObservable;

import java.util.Map;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * All members are static, and the only mutable state here is the one-second guard flag; session
 * state lives in TidalManager and TidalSessionManager.
 */
public class TidalLoginHelper {
    // Ignores repeated calls of checkLoginStatus within one second.
    private static boolean logoutInProgress;

    /**
     * Reads the TIDAL account from the device and reports it to the callback.
     */
    public static void getUserInfo(final DeviceItem device, final ProviderCallback callback) {
        // A null device ends the call without notifying the callback, so a caller waiting on it
        // gets no answer.
        if (device == null) {
            AppLogger.INSTANCE.log("LPMSTidalUI", "getUserInfo device item is null");
            return;
        }
        // Quality and surround format lists are passed on only when the version check accepts the
        // device; otherwise null is set, which replaces any list stored for an earlier device.
        if (device.getServicesCapability() != null && isQualitySupported(device)) {
            TidalManager.getInstance().setQualities(device.getServicesCapability().getQuality("Tidal"));
        } else {
            TidalManager.getInstance().setQualities(null);
        }
        if (device.getServicesCapability() != null && isAudioSurroundSupported(device)) {
            TidalManager.getInstance().setFormats(device.getServicesCapability().getAudioSurround("Tidal"));
        } else {
            TidalManager.getInstance().setFormats(null);
        }
        // isTidalVersion221 here and isTidalVersion23 below read
        // WAApplication.instance.currentDevice rather than the device argument.
        TidalManager.getInstance().setAllowStreaming(isTidalVersion221());
        DeviceProperty devctl = device.devStatus;
        if (devctl != null && !TextUtils.isEmpty(devctl.release)) {
            // String.compareTo orders character by character, and playback is allowed only when
            // release sorts before the fixed string; a missing release leaves the flag at whatever
            // value it already had.
            TidalManager.getInstance().setAllowPlayback(device.devStatus.release.compareTo("20201222") < 0);
        }
        TidalManager.getInstance().setAllowDownload(MusicSourceAccount.isServiceVersionSupported("1.2"));
        TidalManager.getInstance().setDebugMode(isTidalVersion23());
        DlnaServiceProvider dlnaProvider = WAApplication.instance.getServiceProviderFor(device);
        // Without a DLNA provider the callback, if one was given, gets onError and no request is
        // sent.
        if (dlnaProvider == null) {
            if (callback != null) {
                callback.onError(new Exception("DlnaServiceProvider is null"));
                return;
            }
            return;
        }
        TidalManager.getInstance().setAlexaEnabled(false);
        // The reply's Result entry is parsed below as TidalUserInfo JSON.
        dlnaProvider.sendDlnaCommand("Tidal", "2", new ServiceCallback() {
            @Override
            public void onSuccess(Map dataMap) {
                // A missing Result key becomes null and, like an empty string, falls through to
                // the onError branch at the end of this block.
                String result = dataMap.get("Result") == null ? null : dataMap.get("Result").toString();
                AppLogger.INSTANCE.log("LPMSTidalUI", "getUserInfo result received, empty = " + TextUtils.isEmpty(result));
                try {
                    if (!TextUtils.isEmpty(result)) {
                        TidalUserInfo userInfo = JsonUtils.fromJson(result, TidalUserInfo.class);
                        // configure runs before the token check, so the device uuid is stored in
                        // TidalManager even when userInfo is null or has no token.
                        TidalManager.getInstance().configure(device.devStatus.uuid, userInfo);
                        if (userInfo != null && !TextUtils.isEmpty(userInfo.getAccess_token())) {
                            // With a token present, the session is refreshed for this uuid and
                            // favourite views are told to reload before the caller hears of
                            // success.
                            TidalSessionManager.refreshAccessToken(userInfo, device.devStatus.uuid);
                            FavoriteObservable.getInstance().notifyRefresh();
                            ProviderCallback providerCallback = callback;
                            if (providerCallback != null) {
                                // Only this success path is posted to the main looper;
                                // onNotLoggedIn and onError are invoked on whatever thread runs
                                // the ServiceCallback.
                                new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(userInfo.getAccess_token()));
                                return;
                            }
                            return;
                        }
                        // When the account is null or has no token, the saved phone-side account
                        // is cleared, so isLoggedIn turns false, and then the caller is told the
                        // user is not logged in.
                        TidalSessionManager.clearSavedAccount();
                        ProviderCallback providerCallback2 = callback;
                        if (providerCallback2 != null) {
                            providerCallback2.onNotLoggedIn("");
                            return;
                        }
                        return;
                    }
                    ProviderCallback providerCallback3 = callback;
                    if (providerCallback3 != null) {
                        providerCallback3.onError(new Exception("get user info result error"));
                    }
                } catch (Exception e) {
                    // A JSON parse failure or an exception from the session update is passed to
                    // onError unchanged.
                    e.printStackTrace();
                    ProviderCallback providerCallback4 = callback;
                    if (providerCallback4 != null) {
                        providerCallback4.onError(e);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                AppLogger.INSTANCE.log("LPMSTidalUI", "getUserInfo  onFailure: " + t.getLocalizedMessage());
                ProviderCallback providerCallback = callback;
                if (providerCallback != null) {
                    // Transport failures are wrapped in a new Exception that carries only the
                    // message, so the original cause and stack trace are not passed on.
                    providerCallback.onError(new Exception(t.getLocalizedMessage()));
                }
            }
        });
    }

    /** True while a Tidal user with an access token is kept on the phone. */
    public static boolean isLoggedIn() {
        // Checks only the session saved on the phone, without asking the device.
        TidalUserInfo userInfo = TidalSessionManager.getUserInfo();
        return userInfo != null && !TextUtils.isEmpty(userInfo.getAccess_token());
    }

    /**
     * Any exception inside the try, for example from a null current device or capability object,
     * makes the result false.
     */
    public static boolean isTidalVersion23() {
        boolean greater = false;
        try {
            VersionComparator versionComparator = new VersionComparator(WAApplication.instance.currentDevice.getServicesCapability().getStreamServiceVersion("Tidal"));
            greater = versionComparator.isAtLeast("2.3");
            return greater;
        } catch (Exception e) {
            e.printStackTrace();
            return greater;
        }
    }

    public static boolean isUnsupported() {
        return false;
    }

    /**
     * Uses the device argument, not currentDevice, and returns false on any exception; getUserInfo
     * uses it to decide whether to hand TidalManager the surround formats.
     */
    public static boolean isAudioSurroundSupported(DeviceItem deviceItem) {
        boolean greater = false;
        try {
            VersionComparator versionComparator = new VersionComparator(deviceItem.getServicesCapability().getStreamServiceVersion("Tidal"));
            greater = versionComparator.isAtLeast("2.2");
            return greater;
        } catch (Exception e) {
            e.printStackTrace();
            return greater;
        }
    }

    /**
     * Its result becomes TidalManager's streaming permission in getUserInfo.
     */
    public static boolean isTidalVersion221() {
        boolean greater = false;
        try {
            VersionComparator versionComparator = new VersionComparator(WAApplication.instance.currentDevice.getServicesCapability().getStreamServiceVersion("Tidal"));
            greater = versionComparator.isAtLeast("2.2.1");
            return greater;
        } catch (Exception e) {
            e.printStackTrace();
            return greater;
        }
    }

    /**
     * Decides whether getUserInfo passes the device's quality list to TidalManager; any exception
     * yields false.
     */
    public static boolean isQualitySupported(DeviceItem deviceItem) {
        boolean greater = false;
        try {
            VersionComparator versionComparator = new VersionComparator(deviceItem.getServicesCapability().getStreamServiceVersion("Tidal"));
            greater = versionComparator.isAtLeast("2.2");
            return greater;
        } catch (Exception e) {
            e.printStackTrace();
            return greater;
        }
    }

    /**
     * Chooses the login transport in deviceLogin: the DLNA request when true, the HTTP command
     * otherwise.
     */
    private static boolean isTidalVersion21(DeviceItem deviceItem) {
        boolean greater = false;
        try {
            VersionComparator versionComparator = new VersionComparator(deviceItem.getServicesCapability().getStreamServiceVersion("Tidal"));
            greater = versionComparator.isAtLeast("2.1");
            return greater;
        } catch (Exception e) {
            e.printStackTrace();
            return greater;
        }
    }

    /**
     * Unlike the checks above, this reads devStatus.tidal_version as a plain decimal number; with
     * printLog set, the whole device is first logged as JSON.
     */
    public static boolean isTidal2Device(DeviceItem device, boolean printLog) {
        if (device == null || device.devStatus == null) {
            return false;
        }
        try {
            if (printLog) {
                CryptoUtils.logInfo("LPMSTidalUI", "isTidal2 = " + JsonUtils.toJson(device));
            }
            // Example: "2.5" gives true and "3.0" gives false, while a null or multi-dot value
            // such as "2.1.0" makes parseDouble throw, which returns false.
            double tidalVersion = Double.parseDouble(device.devStatus.tidal_version);
            return tidalVersion >= 2.0d && tidalVersion < 3.0d;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * synchronized makes the test-and-set of the guard flag atomic across threads; the delayed
     * reset runs later, outside the lock.
     */
    public static synchronized void checkLoginStatus(final Fragment fragment) {
        if (logoutInProgress) {
            return;
        }
        logoutInProgress = true;
        // The flag is cleared one second later whatever the outcome of the device query, so a slow
        // query does not lengthen the guard.
        KeyboardUtils2.postDelayed(() -> logoutInProgress = false, 1000L);
        // Every accepted call shows the account-logged-out toast before the device is queried.
        WAApplication.instance.showToast(fragment.getActivity(), true, SkinUtils.getString("tidal_Tidal_account_has_logout"));
        if (fragment instanceof LoadingBaseFragment) {
            ((LoadingBaseFragment) fragment).showLoadingView();
        }
        // The backup device is used when AppContext.useBackupDevice is set, the same choice
        // deviceLogin and confirmLogout make.
        DeviceItem device = AppContext.useBackupDevice ? WAApplication.instance.backupDevice : WAApplication.instance.currentDevice;
        getUserInfo(device, new ProviderCallback() {
            @Override
            public void onSuccess(String token) {
                if (fragment instanceof LoadingBaseFragment) {
                    ((LoadingBaseFragment) fragment).dismissLoadingView();
                }
                // A token found on the device clears the fragment back stack and opens the TIDAL
                // index page.
                KeyboardUtils2.runOnMainThread(() -> FragmentHelper.popAllAndReplace(fragment, new FragTidalIndex(), true));
            }

            @Override
            public void onNotLoggedIn(String result) {
                if (fragment instanceof LoadingBaseFragment) {
                    ((LoadingBaseFragment) fragment).dismissLoadingView();
                }
                // With no token, the login page replaces the stack instead; runOnMainThread
                // matters here because getUserInfo calls onNotLoggedIn on the callback's own
                // thread.
                KeyboardUtils2.runOnMainThread(() -> FragmentHelper.popAllAndReplace(fragment, new FragTidalLogin(), true));
            }

            @Override
            public void onError(Exception e) {
                // On error only the loading view is removed, and the current page stays.
                e.printStackTrace();
                if (fragment instanceof LoadingBaseFragment) {
                    ((LoadingBaseFragment) fragment).dismissLoadingView();
                }
            }
        });
    }

    /**
     * Only a TidalHeader starts playback, and any other header type makes this a no-op; the
     * activity must be a FragmentActivity for the cast at the end.
     */
    public static void playTidalList(Activity activity, LPPlayMusicList musicList) {
        TidalHeader header;
        LPPlayHeader head = musicList.getHeader();
        if (head instanceof TidalHeader) {
            header = (TidalHeader) head;
            // The parent item describes the whole list to the play queue: source "Tidal", source
            // version "2.0", not a radio, marked as logged in, and carrying the account's user id.
            SourceItemBase fatherPlayItem = new SourceItemBase();
            fatherPlayItem.Name = head.getHeadTitle();
            fatherPlayItem.Source = "Tidal";
            fatherPlayItem.SearchUrl = head.getSearchUrl();
            fatherPlayItem.isRadio = false;
            fatherPlayItem.SrcParent = "";
            fatherPlayItem.sourceVersion = "2.0";
            fatherPlayItem.userID = musicList.getAccount().getUserId();
            fatherPlayItem.isLogin = 1;
            // musicList.getIndex() is passed as the position in the list where playback starts;
            // the play view is then opened.
            PlayQueueHelper.playTidalHeader(fatherPlayItem, header, musicList.getIndex());
            FragMenuContentCT.showPlayView((FragmentActivity) activity, true);
        }
    }

    /**
     * Saves something only when the fragment is hosted by AlarmMusicSelectActivity and the list
     * has a TidalHeader; otherwise nothing happens.
     */
    public static void addTidalToAlarm(Fragment fragment, LPPlayMusicList musicList) {
        if (fragment == null) {
            return;
        }
        FragmentActivity activity = fragment.getActivity();
        if ((activity instanceof AlarmMusicSelectActivity) && (musicList.getHeader() instanceof TidalHeader)) {
            TidalHeader header = (TidalHeader) musicList.getHeader();
            // The header's search url and the list index are copied into a ListInfo, plus the
            // parent item's track image when a parent item exists.
            org.teleal.cling.support.playqueue.callback.model.ListInfo item = new org.teleal.cling.support.playqueue.callback.model.ListInfo();
            item.c = header.getSearchUrl();
            item.i = musicList.getIndex();
            if (header.getFatherPlayItem() != null) {
                item.f = header.getFatherPlayItem().getTrackImage();
            }
            // j takes the header's total-tracks value when present, otherwise index + 1, so start
            // index 4 gives 5; a non-numeric value makes parseInt throw NumberFormatException,
            // which this method does not catch.
            if (!TextUtils.isEmpty(musicList.getHeader().getTotalTracks())) {
                item.j = Integer.parseInt(musicList.getHeader().getTotalTracks());
            } else {
                item.j = musicList.getIndex() + 1;
            }
            // The alarm entry is built from the account's source and named after the header title
            // before the activity saves it.
            AlarmContextItem alarmItem = new AlarmContextItem(musicList.getAccount().getSource(), item);
            alarmItem.setName(musicList.getHeader().getHeadTitle());
            ((AlarmMusicSelectActivity) activity).saveAlarmItem(alarmItem);
        }
    }

    public static void showPlayError(NewTidalPlayErrorInfo error) {
        // Errors without a payload are dropped without any message.
        if (error == null || error.getPlayLoad() == null) {
            return;
        }
        String message;
        // Sub status 4006 gets a fixed English message; every other status except 4001 shows the
        // user message sent with the error.
        if (error.getPlayLoad().getSubStatus() == 4006) {
            message = "This account is playing on other devices";
        } else {
            // Sub status 4001 is not shown to the user.
            if (error.getPlayLoad().getSubStatus() == 4001) {
                return;
            }
            message = error.getPlayLoad().getUserMessage();
        }
        // The toast is shown with the application context, so no fragment or activity is needed
        // here.
        CryptoUtils.showToast(AppContext.context, message);
    }


    /**
     * Passes the device's raw login reply and its uuid to onResult and failures to onError; with a
     * null callback the outcome is dropped.
     */
    public static void deviceLogin(final String code, final LoginResultCallback callback) {
        DeviceItem device;
        if (AppContext.useBackupDevice) {
            device = WAApplication.instance.backupDevice;
        } else {
            device = WAApplication.instance.currentDevice;
        }
        if (device != null && device.devStatus != null) {
            final String uuid = device.devStatus.uuid;
            // buildLoginUrl combines the user's code with the device uuid into the login string
            // that both transports below send.
            String oauthCode = TidalManager.getInstance().buildLoginUrl(code, uuid);
            if (isTidalVersion21(device)) {
                DlnaServiceProvider dlnaProvider = WAApplication.instance.getServiceProviderFor(device);
                if (dlnaProvider == null) {
                    if (callback != null) {
                        callback.onError(new Exception("dlna service is null"));
                        return;
                    }
                    return;
                }
                // For service version 2.1 or later, the login string goes to the device through
                // makeDlnaCreateQueueItem, and the return after this call skips the HTTP route.
                dlnaProvider.makeDlnaCreateQueueItem("Tidal", "", oauthCode, new ServiceCallback() {
                    @Override
                    public void onSuccess(Map dataMap) {
                        Object result = dataMap.get("Result");
                        // A missing callback or Result is routed to onFailure, which reports an
                        // error only when a callback exists.
                        if (callback == null || result == null) {
                            onFailure(new Exception("TIDAL UPNP Login null result..."));
                            return;
                        }
                        AppLogger.INSTANCE.log("LPMSTidalUI", "tidalDeviceLogin  result = " + result);
                        callback.onResult(result.toString(), uuid);
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        t.printStackTrace();
                        AppLogger.INSTANCE.log("LPMSTidalUI", "tidalDeviceLogin  error = " + t.getMessage());
                        LoginResultCallback loginResultCallback = callback;
                        if (loginResultCallback != null) {
                            loginResultCallback.onError(new Exception("UPNP Login error : " + t.getMessage()));
                        }
                    }
                });
                return;
            }
            HttpClient httpClient = HttpClient.forDevice(device);

            // The login string is percent-encoded with Uri.encode and appended after
            // tidallogin:oauthcode= to the device's base URL.
            String url = HttpClient.buildDeviceUrl(device) + "tidallogin:oauthcode=" + Uri.encode(oauthCode, "utf-8");
            // The OAuth code is masked in the log.
            LogUtils.debug("LPMSTidalUI", "auth url=" + url.substring(0, url.indexOf("oauthcode=")) + "oauthcode=***");
            httpClient.get(url, new NoOpCallback() {
                @Override
                public void onFailure(Exception e) {
                    super.onFailure(e);
                    AppLogger.INSTANCE.log("LPMSTidalUI", "tidalDeviceLogin  error = " + e.getMessage());
                    LoginResultCallback loginResultCallback = callback;
                    if (loginResultCallback != null) {
                        loginResultCallback.onError(e);
                    }
                }

                @Override
                public void onSuccess(Object result) {
                    // A null HttpResult is reported as an error instead of being dereferenced.
                    super.onSuccess(result);
                    HttpResult httpResult = (HttpResult) result;
                    if (httpResult == null) {
                        LoginResultCallback loginResultCallback = callback;
                        if (loginResultCallback != null) {
                            loginResultCallback.onError(new Exception("response is null"));
                            return;
                        }
                        return;
                    }
                    String ret = httpResult.message;
                    AppLogger.INSTANCE.log("LPMSTidalUI", "tidalDeviceLogin  result = " + ret);
                    LoginResultCallback loginResultCallback2 = callback;
                    if (loginResultCallback2 != null) {
                        // Backslashes are stripped from the reply before it reaches the caller, so
                        // {\"status\":\"ok\"} becomes {"status":"ok"}.
                        loginResultCallback2.onResult(ret.replace("\\", ""), uuid);
                    }
                }
            });
            return;
        }
        // Reached only when there is no device or no device status.
        if (callback != null) {
            callback.onError(new Exception("null current device"));
        }
    }

    /**
     * Asks for confirmation first; cancelling does nothing.
     */
    public static void confirmLogout(final Fragment fragment) {
        String logout = AppContext.getString(R.string.new_tidal_Logout);
        String wouldYouLikeToLogoutQ = AppContext.getString(R.string.new_tidal_Would_you_like_to_log_out_);
        String cancel = AppContext.getString(R.string.new_tidal_Cancel);
        // The confirm button reuses the Logout string that also titles the dialog.
        String ok = AppContext.getString(R.string.new_tidal_Logout);
        KeyboardUtils2.showConfirmDialog(fragment.getActivity(), logout, wouldYouLikeToLogoutQ, cancel, ok, new ConfirmCallback() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                DeviceItem device = AppContext.useBackupDevice ? WAApplication.instance.backupDevice : WAApplication.instance.currentDevice;
                if (fragment instanceof LoadingBaseFragment) {
                    ((LoadingBaseFragment) fragment).showLoadingView();
                }
                // After a successful logout on the device, checkLoginStatus re-reads the account
                // and opens the login page, or the index page if the device still reports a token;
                // if it ran less than a second earlier, its guard turns this call into a no-op.
                MusicSourceAccount.logout(device, "Tidal", new LogoutCallback() {
                    @Override
                    public void onSuccess() {
                        if (fragment instanceof LoadingBaseFragment) {
                            ((LoadingBaseFragment) fragment).dismissLoadingView();
                        }
                        TidalLoginHelper.checkLoginStatus(fragment);
                    }

                    @Override
                    public void onError(Exception e) {
                        // A logout failure shows an error toast and leaves the current page in
                        // place.
                        CryptoUtils.showErrorToast(AppContext.context, "Logout error");
                        if (fragment instanceof LoadingBaseFragment) {
                            ((LoadingBaseFragment) fragment).dismissLoadingView();
                        }
                    }
                });
            }
        });
    }
}
