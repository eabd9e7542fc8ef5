/*
 * Play-more manager for iHeartRadio content. setDevice builds the PlayMoreInfo, and the library,
 * favorite and preset actions turn its station type, iHeart id and uuid into requests. ensureLogin
 * succeeds at once when a stored account token exists, and otherwise asks the device which user is
 * logged in. Results come back through PlayMoreCallback, often via IHeartRadioCallback, which maps
 * success to a fixed result. Actions that read playMoreInfo depend on setDevice having been called
 * with a device first.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.action.iheartradio2.IHeartRadioApi;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;
import com.galsaza.model.newiheartradio.model.FavoriteItem;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.utils.http.NoOpCallback;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

import java.util.List;

public class IHeartRadioPlayMoreManager extends BasePlayMoreManager {
    private static IHeartRadioPlayMoreManager instance;
    /**
     * Built by setDevice from the device. It stays null until a non-null device is given.
     */
    private PlayMoreInfo playMoreInfo;
    private final String tag = "iHeartRadio";

    private IHeartRadioPlayMoreManager() {
    }

    /**
     * Creates the instance on the first call; later calls return the same one.
     */
    public static IHeartRadioPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (IHeartRadioPlayMoreManager.class) {
                instance = new IHeartRadioPlayMoreManager();
            }
        }
        return instance;
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void setDevice(DeviceItem device) {
        // A null device keeps the info from the previous call.
        if (device != null) {
            this.playMoreInfo = buildPlayMoreInfo(device);
        }
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public boolean requiresLogin() {
        return true;
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void ensureLogin(PlayMoreCallback callback) {
        // A non-empty stored token is treated as logged in, with no request sent.
        if (!TextUtils.isEmpty(AccountSourceHelper.INSTANCE.getAccount("iHeartRadio").getToken())) {
            callback.onResult(true);
        } else {
            // Otherwise the device is asked for its user info. This uses the application's current
            // device, not the device passed to setDevice.
            IHeartRadioApi.getInstance().fetchUserInfo(WAApplication.instance.currentDevice, "iHeartRadio", new IHeartRadioApi.UserInfoCallback() {

                @Override // com.galsaza.action.iheartradio2.IHeartRadioApi.UserInfoCallback
                public void onSuccess(NIHeartRadioGetUserInfoItem userInfo) {
                    // "Auto_Define" means a user is already logged in on the device. The info is
                    // saved under the playMoreInfo uuid, so setDevice must have run before this.
                    if (userInfo.msg.equals("Auto_Define")) {
                        AppLogger.INSTANCE.e("MUZO-UI", "IHEART_NEW 盒子已经有iHeartRadio用户登录！！！      msg: " + userInfo.msg + "  customRadio: " + userInfo.customRadio + ", name: " + userInfo.name + ", profileId: " + userInfo.profileId);
                        String id = IHeartRadioPlayMoreManager.this.playMoreInfo.getUuid();
                        IHeartRadioSettings.getInstance().saveUserInfo(userInfo, id);
                        callback.onResult(true);
                    } else if (userInfo.msg.equals("not login")) {
                        AppLogger.INSTANCE.e("MUZO-UI", "IHEART_NEW 盒子没有iHeartRadio用户登录！！！");
                        callback.onError();
                    } else if (userInfo.msg.equals("action timeout")) {
                        AppLogger.INSTANCE.e("MUZO-UI", "IHEART_NEW 用户登录超时！！！");
                        callback.onError();
                    } else {
                        callback.onError();
                    }
                }

                @Override // com.galsaza.action.iheartradio2.IHeartRadioApi.UserInfoCallback
                public void onFailure(Throwable error) {
                    // A failed request gives onError, the same as a logged-out device.
                    callback.onError();
                }
            });
        }
    }

    /**
     * Adapts a NoOpCallback to PlayMoreCallback. Any success reports the fixed result chosen at
     * construction, and any failure reports onError.
     */
    static class IHeartRadioCallback extends NoOpCallback {
        PlayMoreCallback callback;
        boolean result;

        public IHeartRadioCallback(PlayMoreCallback callback2, boolean result2) {
            this.callback = callback2;
            this.result = result2;
        }

        @Override // com.galsaza.utils.http.NoOpCallback
        public void onSuccess(Object object) {
            this.callback.onResult(this.result);
        }

        @Override // com.galsaza.utils.http.NoOpCallback
        public void onFailure(Exception e) {
            this.callback.onError();
        }
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void addToLibrary(PlayMoreCallback callback) {
        String plat;
        PlayMoreInfo playMoreInfo2 = this.playMoreInfo;
        // Without device info no request is sent and the callback is never called.
        if (playMoreInfo2 != null) {
            String stationType = playMoreInfo2.getStationType();
            // Station type is matched case-insensitively in the order LIVE, CUSTOM, PODCAST, and
            // the first match wins. For example, "live_custom" becomes LR.
            if (stationType.toUpperCase().contains("LIVE")) {
                plat = "LR";
            } else if (stationType.toUpperCase().contains("CUSTOM")) {
                plat = "CR";
            } else if (stationType.toUpperCase().contains("PODCAST")) {
                plat = "CT";
            } else {
                plat = "";
            }
            // An unmatched type leaves plat empty, so no request is sent and the callback never
            // fires.
            if (!StringUtils2.isBlank(plat)) {
                if (plat.contains("LR")) {
                    // Live stations use their own call. Custom and podcast stations share
                    // addFavoriteStation, with plat passed as the type. In every case the iHeart
                    // id is sent as text.
                    IHeartRadioRequestAction.addFavoriteLiveStation(this.playMoreInfo.getIheartid() + "", new IHeartRadioCallback(callback, true));
                } else if (plat.contains("CR")) {
                    IHeartRadioRequestAction.addFavoriteStation(plat, this.playMoreInfo.getIheartid() + "", new IHeartRadioCallback(callback, true));
                } else if (plat.contains("CT")) {
                    IHeartRadioRequestAction.addFavoriteStation(plat, this.playMoreInfo.getIheartid() + "", new IHeartRadioCallback(callback, true));
                }
            }
        }
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void stop(PlayMoreCallback callback) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void removeFromLibrary(PlayMoreCallback callback) {
        String plat;
        PlayMoreInfo playMoreInfo2 = this.playMoreInfo;
        // Without device info nothing is sent and the callback is not called.
        if (playMoreInfo2 != null) {
            String stationType = playMoreInfo2.getStationType();
            // Uses the same station-type mapping as addToLibrary, so an unmatched type sends
            // nothing.
            if (stationType.toUpperCase().contains("LIVE")) {
                plat = "LR";
            } else if (stationType.toUpperCase().contains("CUSTOM")) {
                plat = "CR";
            } else if (stationType.toUpperCase().contains("PODCAST")) {
                plat = "CT";
            } else {
                plat = "";
            }
            if (!StringUtils2.isBlank(plat)) {
                // Every known type uses one call with plat as the type. Success reports true
                // through IHeartRadioCallback.
                IHeartRadioRequestAction.removeFavoriteStation(plat, this.playMoreInfo.getIheartid() + "", new IHeartRadioCallback(callback, true));
            }
        }
    }

    /**
     * Compares each item's id with the current iHeart id as text, so id 1234 matches an item whose
     * id is "1234". Null items are skipped, and a null or empty list gives false.
     */
    private boolean containsCurrentStation(List<FavoriteItem> items) {
        if (items == null || items.size() == 0) {
            return false;
        }
        for (int i = 0; i < items.size(); i++) {
            FavoriteItem item = items.get(i);
            if (item != null && (this.playMoreInfo.getIheartid() + "").equals(item.id)) {
                return true;
            }
        }
        return false;
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void checkFavorite(final PlayMoreCallback callback) {
        // Without device info the check fails at once instead of sending a query.
        if (this.playMoreInfo == null) {
            callback.onError();
            return;
        }
        // Loads the favorites for the device uuid; the result is checked against the current
        // station in onLoaded.
        IHeartRadioRequestAction.getFavoriteStations(this.playMoreInfo.getUuid(), 999, 0, false, new IHeartRadioRequestAction.FavoritesCallback() {

            @Override // com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction.FavoritesCallback
            public void onLoaded(List favlist, boolean resumeNeeded) {
                if (favlist != null) {
                    // Any exception thrown while comparing is turned into onError.
                    try {
                        callback.onResult(IHeartRadioPlayMoreManager.this.containsCurrentStation(favlist));
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onError();
                    }
                } else {
                    // A null list counts as an error, not as "not a favorite".
                    callback.onError();
                }
            }

            @Override // com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction.FavoritesCallback
            public void onFailure(Throwable error) {
                callback.onError();
            }
        });
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void checkPlaylistMembership(PlayMoreCallback result) {
        // Playlists are not checked, so this always reports false.
        result.onResult(false);
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void refresh(PlayMoreCallback callback) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void release(PlayMoreCallback callback) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public boolean[] getSupportedActions() {
        // Nine flags; the first flag and the last three are set.
        return new boolean[]{true, false, false, false, false, false, true, true, true};
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void addToPlaylist(Activity activity) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void openAlbumDetail(Activity activity) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void openArtistDetail(Activity activity) {
    }

    /**
     * Reads playMoreInfo, its album info and the saved user info for its uuid, so setDevice and a
     * saved login must come first. It builds a preset item from these and the given search URL,
     * then hands it to PubPresetFuc.
     */
    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void addToPreset(Activity activity, View view, String searchUrl, String title) {
        PresetModeItem presetRadioItem = new PresetModeItem();
        AlbumInfo albumInfo = this.playMoreInfo.getAlbumInfo();
        presetRadioItem.activity = activity;
        presetRadioItem.parent = view;
        presetRadioItem.search_id = 0;
        presetRadioItem.searchUrl = searchUrl;
        // The title is XML-escaped. The queue name is the escaped title followed by the local
        // formatted time.
        presetRadioItem.title = XmlEscape.a(title);
        presetRadioItem.search_page = 0;
        presetRadioItem.page_count = 0;
        presetRadioItem.strImgUrl = albumInfo.albumArtURI;
        presetRadioItem.albumlist = null;
        presetRadioItem.queueName = XmlEscape.a(title) + PresetModeItem.getLocalFormatTime();
        presetRadioItem.sourceType = "iHeartRadio";
        // Url and Metadata are left null and isRadio is false. The preset carries the searchUrl
        // and the logged-in user name instead.
        presetRadioItem.Url = null;
        presetRadioItem.Metadata = null;
        presetRadioItem.isRadio = false;
        presetRadioItem.loginUserName = IHeartRadioSettings.getInstance().getUserInfo(this.playMoreInfo.getUuid()).name;
        new PubPresetFuc().doPresetRadios(presetRadioItem);
    }
}
