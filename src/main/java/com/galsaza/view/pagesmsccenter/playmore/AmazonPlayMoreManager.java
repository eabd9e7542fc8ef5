/*
 * Supplies the play-more menu behaviour for Prime tracks: a nine-entry array of supported actions,
 * a login check, preset creation, and playback of the track's album or artist through
 * PrimeMusicHelper. setDevice must run before addToPreset, openAlbumDetail or openArtistDetail,
 * because those read the PlayMoreInfo it builds from the device. setDevice also resets entries 3
 * and 4 to true, and applyRatingFlags then clears them when the track metadata carries a valid
 * rating URL. The singleton keeps playInfo and flags between calls, so each device change
 * overwrites the previous track's state.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.webkit.URLUtil;

import com.lib.app.AppContext;
import com.skin.SkinUtils;
import com.galsaza.action.account.primemusic.PrimeMusicHelper;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;

import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.common.provider.callback.ProviderCallback;

import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

/**
 * Manager for Amazon Prime Music play more actions
 */
public class AmazonPlayMoreManager extends BasePlayMoreManager {
    /**
     * Lazily created shared instance; every caller works on the same playInfo and flags.
     */
    private static AmazonPlayMoreManager instance;
    private final String logTag  = "AmazonMusicPlayMoreManager";
    private PlayMoreInfo playInfo;
    /**
     * Nine entries handed out by getSupportedActions; only entries 3 and 4 change after
     * construction, and setDevice is what changes them.
     */
    private boolean[]    flags   = new boolean[]{false, false, false, true, true, false, true, true, true};

    /**
     * Creates the shared instance on the first call and returns that same object on later calls.
     */
    public static AmazonPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (AmazonPlayMoreManager.class) {
                instance = new AmazonPlayMoreManager();
            }
        }
        return instance;
    }
    /**
     * Returns the flags array itself rather than a copy, so a later setDevice also changes what
     * earlier callers hold.
     */
    @Override
    public boolean[] getSupportedActions() { return flags; }

    @Override
    public boolean requiresLogin() { return true; }

    /**
     * Reports true at once when the stored Prime account has a non-empty token; otherwise asks
     * PrimeMusicHelper to set up the account for the application's current device, maps its
     * success to true, and maps both failure paths to onError.
     */
    @Override
    public void ensureLogin(PlayMoreCallback callback) {
        String token = AccountSourceHelper.instance.getAccount("Prime").getToken();
        if (!TextUtils.isEmpty(token)) {
            callback.onResult(true);
        } else {
            PrimeMusicHelper.helper.initAccountForDevice(WAApplication.instance.currentDevice, new ProviderCallback() {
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
     * A null device leaves playInfo and flags untouched. Entries 3 and 4 are set back to true
     * before applyRatingFlags runs, so a rating URL found on an earlier track does not carry over
     * to this one.
     */
    @Override
    public void setDevice(DeviceItem device) {
        if (null != device) {
            playInfo = buildPlayMoreInfo(device);
            this.flags[3] = true;
            this.flags[4] = true;
            applyRatingFlags(device);
        }
    }

    // A valid rating URI in the track metadata disables the entries at index 3 and 4
    private void applyRatingFlags(DeviceItem device) {
        if (null != device) {
            DeviceInfoExt infoExt = device.devInfoExt;
            // Only tracks whose DLNA source is Prime (case-insensitive) are examined; for every
            // other source, entries 3 and 4 stay true.
            if (null != infoExt && "Prime".equalsIgnoreCase(infoExt.getDlnaTrackSource())) {
                String trackMetaData = infoExt.getDlnaTrackMetaData();
                if (!TextUtils.isEmpty(trackMetaData) && trackMetaData.contains("ratingURI")) {
                    String ratingURI = null;
                    try {
                        // Offset 16 is the length of "<upnp:ratingURI>", so the value starts right
                        // after the opening tag and ends at the last closing tag; for
                        // <upnp:ratingURI>X</upnp:ratingURI> the result is X. A missing closing
                        // tag makes lastIndexOf return -1 and substring throw, which is caught and
                        // leaves ratingURI null.
                        ratingURI = trackMetaData.substring(trackMetaData.indexOf("<upnp:ratingURI>") + 16, trackMetaData.lastIndexOf("</upnp:ratingURI>"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Passing either Android URL check is enough; an empty or unmatched value
                    // keeps entries 3 and 4 enabled.
                    if (!TextUtils.isEmpty(ratingURI) && (Patterns.WEB_URL.matcher(ratingURI).matches() || URLUtil.isValidUrl(ratingURI))) {
                        this.flags[3] = false;
                        this.flags[4] = false;
                    }
                }
            }
        }
    }

    @Override
    public void addToPlaylist(Activity activity) {

    }

    /**
     * Fills a preset item for the current track and passes it to doPresetAlbums. The device name
     * goes into searchUrl, and the escaped title doubles as the queue-name prefix, with the local
     * formatted time appended. Reads playInfo's album art, so setDevice must already have run with
     * a non-null device.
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
        presetModeItem.sourceType = "Prime";
        presetModeItem.Url = null;
        presetModeItem.Metadata = null;
        presetModeItem.isRadio = false;
        new PubPresetFuc().doPresetAlbums(presetModeItem);
    }

    /**
     * Plays the current Prime id with false as the second argument, while openArtistDetail passes
     * true. Without playInfo, a localized toast is shown instead.
     */
    @Override
    public void openAlbumDetail(Activity activity) {
        if (null != this.playInfo) {
            PrimeMusicHelper.helper.playSong(playInfo.getPrimeid(), false);
        } else {
            CryptoUtils
                    .showToast(AppContext.context, SkinUtils.getString("NewPlayView_This_song_isn_t_existed_in_an_album"));
        }
    }

    @Override
    public void openArtistDetail(Activity activity) {
        if (null != this.playInfo) {
                PrimeMusicHelper.helper.playSong(playInfo.getPrimeid(), true);
        } else {
            CryptoUtils.showToast(AppContext.context, SkinUtils.getString("alarm_Fail"));
        }
    }

    @Override
    public void removeFromLibrary(PlayMoreCallback callback) {

    }

    @Override
    public void release(PlayMoreCallback callback) {

    }

    /**
     * Answers false synchronously without any lookup, as does checkPlaylistMembership.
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
