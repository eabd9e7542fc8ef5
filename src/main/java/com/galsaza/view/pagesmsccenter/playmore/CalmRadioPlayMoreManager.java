/*
 * Supplies play-more menu behaviour for CalmRadio: the supported actions depend on whether the
 * current device supports the newer stream version, login falls back to refreshing user info for
 * the stored device, and presets are built from the stored track's album info. setDevice stores
 * both the built PlayMoreInfo and the device itself. ensureLogin reads that device and addToPreset
 * reads playInfo, so setDevice should be called first. The album, artist, playlist and library
 * methods do nothing, and the two check methods report false.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.lib.app.AppContext;
import com.common.provider.callback.ProviderCallback;
import com.lib.radio.AccountManager;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.galsaza.action.calmradio.CalmRadioManager;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

/**
 * Manager for CalmRadio play more actions
 */
public class CalmRadioPlayMoreManager extends BasePlayMoreManager {
    /**
     * Lazily created shared instance; playInfo and deviceItem persist across calls and always
     * describe the last non-null device passed to setDevice.
     */
    private static CalmRadioPlayMoreManager instance;

    private PlayMoreInfo playInfo = null;
    private DeviceItem   deviceItem;

    public static CalmRadioPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (CalmRadioPlayMoreManager.class) {
                instance = new CalmRadioPlayMoreManager();
            }
        }
        return instance;
    }
    /**
     * Builds a new array on every call, so entries 6 and 7 follow the current device at the moment
     * of the call. For a device without new-stream support both are false, while entry 8 is always
     * true and the rest always false.
     */
    @Override
    public boolean[] getSupportedActions() {
        boolean supported = CalmRadioManager.INSTANCE.supportsNewStreamVersion(WAApplication.instance.currentDevice);
        boolean[] s = new boolean[]{false, false, false, false, false, false, supported, supported, true};
        return s;
    }

    @Override
    public boolean requiresLogin() { return false; }

    /**
     * Clears AppContext.loginPending before checking. A non-empty CalmRadio token reports true at
     * once; otherwise refreshUserInfo runs for the stored deviceItem, which is null if setDevice
     * has not run yet. Its success maps to true, and either failure maps to onError.
     */
    @Override
    public void ensureLogin(PlayMoreCallback callback) {
        AppContext.loginPending = false;
        String token = AccountSourceHelper.instance.getAccount("CalmRadio").getToken();
        if (!TextUtils.isEmpty(token)) {
            callback.onResult(true);
        } else {
            CalmRadioManager.INSTANCE
                    .refreshUserInfo(deviceItem, false, new ProviderCallback() {
                        @Override
                        public void onSuccess(String s) {
                            callback.onResult(true);
                        }

                        @Override
                        public void onFailure(Exception e) {
                            callback.onError();
                        }

                        @Override
                        public void onError(String s) {
                            callback.onError();
                        }
                    });
        }
    }

    @Override
    public void refresh(PlayMoreCallback callback) {

    }

    @Override
    public void stop(PlayMoreCallback callback) {

    }

    /**
     * A null device is ignored, keeping the previous track's playInfo and device.
     */
    @Override
    public void setDevice(DeviceItem device) {
        if (null == device) {
            return;
        }
        this.playInfo = buildPlayMoreInfo(device);
        this.deviceItem = device;

    }

    @Override
    public void addToPlaylist(Activity activity) {

    }

    /**
     * Fills the same preset fields as the other album sources, and also copies the album's
     * actualQuality into requestQuality. The preset is passed to doPresetAlbums and requires
     * playInfo from setDevice.
     */
    @Override
    public void addToPreset(Activity activity, View view, String deviceName, String strTitle) {
        PresetModeItem presetModeItem = new PresetModeItem();
        presetModeItem.activity = activity;
        presetModeItem.parent = view;
        presetModeItem.search_id = 0L;
        presetModeItem.searchUrl = deviceName;
        presetModeItem.title = XmlEscape.a(strTitle);
        presetModeItem.search_page = 0;
        presetModeItem.page_count = 0;
        presetModeItem.strImgUrl = this.playInfo.getAlbumInfo().getAlbumArtURI();
        presetModeItem.queueName = XmlEscape.a(strTitle) + PresetModeItem.getLocalFormatTime();
        presetModeItem.sourceType = "CalmRadio";
        presetModeItem.requestQuality = this.playInfo.getAlbumInfo().actualQuality;
        presetModeItem.Url = null;
        presetModeItem.Metadata = null;
        presetModeItem.isRadio = false;
        // When AccountManager holds no account, loginUserName keeps whatever default
        // PresetModeItem gives it.
        LPAccount account = AccountManager.getInstance().getAccount();
        if (null != account) {
            presetModeItem.loginUserName = account.getUserName();
        }
        new PubPresetFuc().doPresetAlbums(presetModeItem);
    }

    @Override
    public void openAlbumDetail(Activity activity) {

    }

    @Override
    public void openArtistDetail(Activity activity) {

    }

    @Override
    public void removeFromLibrary(PlayMoreCallback callback) {

    }

    @Override
    public void release(PlayMoreCallback callback) {

    }

    /**
     * Answers false synchronously; checkPlaylistMembership does the same.
     */
    @Override
    public void checkFavorite(final PlayMoreCallback callback) {
        callback.onResult(false);
    }

    @Override
    public void addToLibrary(PlayMoreCallback callback) {

    }

    @Override
    public void checkPlaylistMembership(final PlayMoreCallback callback) {
        callback.onResult(false);
    }
}
