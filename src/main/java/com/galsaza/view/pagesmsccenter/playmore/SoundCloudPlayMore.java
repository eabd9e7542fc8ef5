/*
 * Supplies the SoundCloud actions for the "play more" menu of the track playing on a device.
 * setDevice must run first with a non-null device, because every other method reads the track id,
 * artist and album art from the PlayMoreInfo it builds. ensureLogin gets the user info if no token
 * is stored, then looks up the artist. That lookup stores soundCloudItem for openArtistDetail and
 * switches slot 3 of the shared features array, which getSupportedActions returns. stop posts the
 * track, refresh deletes it, and each broadcasts a notification on success;
 * checkPlaylistMembership reports the track's liked flag from a server lookup.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmssoundcloud.bean.SoundCloudPlayItem;
import com.zentalia.lpmssoundcloud.bean.SoundCloudRequestResult;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudDetail;
import com.zentalia.lpmssoundcloudui.page.FragSoundCloudIndex;
import com.zentalia.observer.LPMSNotification;
import com.zentalia.observer.NotificationHub;
import com.lib.app.AppContext;
import com.common.provider.callback.ProviderCallback;
import com.soundcloud.api.SoundCloudManager;
import com.galsaza.action.callback.StringCallback;
import com.common.util.KeyboardUtils2;
import com.galsaza.action.account.MusicSourceDispatcher;
import com.galsaza.action.soundcloud.SoundCloudAction;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

public class SoundCloudPlayMore extends BasePlayMoreManager {

    private static SoundCloudPlayMore instance;
    private PlayMoreInfo playMoreInfo;
    private DeviceItem deviceItem;
    /**
     * Action flags handed out by getSupportedActions. Only slot 3 changes at runtime, and
     * fetchTrackForPlay is what changes it.
     */
    private boolean[] features = new boolean[]{true, true, false, true,
            false, false, true, true, true};

    private SoundCloudPlayItem soundCloudItem;
    private final String tag = "TidalPlayMoreManager";

    private SoundCloudPlayMore() {

    }

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static SoundCloudPlayMore getInstance() {
        if (instance == null) {
            synchronized (SoundCloudPlayMore.class) {
                instance = new SoundCloudPlayMore();
            }
        }
        return instance;
    }

    @Override
    public void setDevice(DeviceItem item) {
        this.deviceItem = item;
        // deviceItem is assigned before this check, so a null call clears the device but keeps the
        // previous track's playMoreInfo.
        if (item == null) {
            return;
        }

        playMoreInfo = buildPlayMoreInfo(item);
    }

    @Override
    public boolean requiresLogin() {
        return true;
    }

    @Override
    public void ensureLogin(final PlayMoreCallback callback) {
        AppContext.flag = false;
        // With a stored SoundCloud token the user info fetch is skipped. Otherwise only a
        // successful fetch goes on to the artist lookup. Either error form reports onError and
        // leaves features untouched.
        if (!TextUtils.isEmpty(AccountSourceHelper.INSTANCE.getAccount("SoundCloud").getToken())) {

            fetchTrackForPlay(callback);

        } else {
            SoundCloudAction.INSTANCE.fetchUserInfo(deviceItem, false, new ProviderCallback() {
                @Override
                public void onSuccess(String s) {
                    fetchTrackForPlay(callback);
                }

                @Override
                public void onError(String s) {
                    callback.onError();

                }

                @Override
                public void onError(Exception e) {
                    callback.onError();
                }
            });

        }
    }

    @Override
    public void stop(PlayMoreCallback callback) {
        // Builds a type 5 request item keyed by the track's primeid. refresh, addToPlaylist and
        // checkPlaylistMembership build the same item.
        SoundCloudPlayItem item = new SoundCloudPlayItem();
        item.setItemType(5);
        item.setTrackId(playMoreInfo.getPrimeid());
        SoundCloudManager.INSTANCE.putOrPostItem(item, new StringCallback() {
            @Override
            public void onSuccess(String s) {
                // On success, broadcasts a type 4 "SoundCloud" notification with the item as JSON;
                // refresh sends type 5 for its delete. Both treat callback as optional.
                NotificationHub.getInstance().dispatchNotification(LPMSNotification.builder()
                        .source("SoundCloud").type(4).content(JsonUtils.toJson(item)).build());
                if (callback != null) {
                    callback.onResult(true);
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

    @Override
    public void addToLibrary(PlayMoreCallback callback) {

    }

    @Override
    public void addToPlaylist(Activity activity) {

        SoundCloudPlayItem item = new SoundCloudPlayItem();
        item.setItemType(5);
        item.setTrackId(playMoreInfo.getPrimeid());
        FragSoundCloudIndex fragSound = new FragSoundCloudIndex();
        fragSound.setPlayItem(item);
        // The activity is cast to FragmentActivity, so any other Activity throws
        // ClassCastException here.
        FragmentHelper.addFragmentToActivity((FragmentActivity) activity, fragSound, getControlViewId(), true, true);

    }

    @Override
    public void release(PlayMoreCallback callback) {

    }

    @Override
    public void refresh(PlayMoreCallback callback) {

        SoundCloudPlayItem item = new SoundCloudPlayItem();
        item.setItemType(5);
        item.setTrackId(playMoreInfo.getPrimeid());
        SoundCloudManager.INSTANCE.deleteItem(item, new StringCallback() {
            @Override
            public void onSuccess(String s) {
                NotificationHub.getInstance().dispatchNotification(LPMSNotification.builder()
                        .source("SoundCloud").type(5).content(JsonUtils.toJson(item)).build());
                if (callback != null) {
                    callback.onResult(true);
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

    @Override
    public void removeFromLibrary(PlayMoreCallback callback) {

    }

    @Override
    public void openAlbumDetail(Activity activity) {

    }

    @Override
    public void openArtistDetail(Activity activity) {
        // Does nothing until fetchTrackForPlay has stored soundCloudItem, for example when the
        // artist id was "0" or the lookup failed. The page is opened through KeyboardUtils2.post
        // rather than inline.
        if (soundCloudItem != null) {
            KeyboardUtils2.post(() -> openDetailPage());
        }

    }

    private void openDetailPage() {
        FragSoundCloudDetail frag = new FragSoundCloudDetail();
        frag.setPlayItem(soundCloudItem);
        // The detail page is pushed onto the root fragment that MusicSourceDispatcher supplies,
        // not onto the passed activity.
        FragmentHelper.addFragment(MusicSourceDispatcher.getInstance().getRootFragment(), frag, true);
    }

    @Override
    public void checkPlaylistMembership(final PlayMoreCallback callback) {
        SoundCloudPlayItem item = new SoundCloudPlayItem();
        item.setItemType(5);
        item.setTrackId(playMoreInfo.getPrimeid());
        SoundCloudManager.INSTANCE.loadItemUrl(item, new StringCallback() {
            @Override
            public void onSuccess(String s) {

                // Parses the response and takes the item at index 0, then reports that item's
                // isLiked value.
                SoundCloudRequestResult result = JsonUtils.fromJson(s, SoundCloudRequestResult.class);
                if (result != null) {
                    SoundCloudPlayItem soundCloudPlayItem = result.getSoundCloudPlayItem(0, "", result);
                    if (soundCloudPlayItem != null) {
                        if (callback != null) {
                            callback.onResult(soundCloudPlayItem.isLiked());
                        }
                        return;
                    }
                }
                // A response that cannot be parsed, or that has no item, goes to onError, which
                // reports false. Callers therefore get false both for "not liked" and for a failed
                // lookup.
                onError(new Exception(s));

            }

            @Override
            public void onError(Exception e) {
                if (callback != null) {
                    callback.onResult(false);
                }

            }
        });

    }

    @Override
    public void checkFavorite(PlayMoreCallback callback) {
        // Always reports false without a request. Unlike stop, callback must not be null.
        callback.onResult(false);
    }

    @Override
    public void addToPreset(Activity activity, View rootView, String search_url, String title) {
        PresetModeItem modeItem = new PresetModeItem();
        modeItem.activity = activity;
        modeItem.parent = rootView;
        modeItem.search_id = 0;
        modeItem.searchUrl = search_url;
        // title goes through XmlEscape.a, and queueName is that same result followed by
        // PresetModeItem's local time string.
        modeItem.title = XmlEscape.a(title);
        modeItem.search_page = 0;
        modeItem.page_count = 0;
        // Reads the album art from playMoreInfo's album info, so both must be set before this
        // runs.
        modeItem.strImgUrl = playMoreInfo.getAlbumInfo().getAlbumArtURI();
        modeItem.queueName = XmlEscape.a(title) + PresetModeItem.getLocalFormatTime();
        modeItem.sourceType = "SoundCloud";
        modeItem.Url = null;
        modeItem.Metadata = null;
        modeItem.isRadio = false;
        // The preset is tied to the SoundCloud account's user id.
        modeItem.loginUserName = SoundCloudManager.INSTANCE.buildAccount().getUserId();
        PubPresetFuc presetFuc = new PubPresetFuc();
        presetFuc.doPresetAlbums(modeItem);
    }

    @Override
    public boolean[] getSupportedActions() {
        // Returns the shared array itself, so its slot 3 shows the latest fetchTrackForPlay
        // outcome and any caller's writes change it.
        return features;

    }

    /**
     * Completes login by looking up the track's artist. Every path, failure included, reports
     * onResult(true), so this step never makes login fail.
     */
    private void fetchTrackForPlay(final PlayMoreCallback callback) {
        // With no track info, or an artist id that is "0" or empty, slot 3 is turned off and the
        // call returns at once without a request. For example, artist id "0" gives features[3] =
        // false and then onResult(true).
        if (playMoreInfo == null || "0".equals(playMoreInfo.getArtistid()) || TextUtils.isEmpty(playMoreInfo.getArtistid())) {
            features[3] = false;
            callback.onResult(true);
            return;
        }
        SoundCloudPlayItem item = new SoundCloudPlayItem();
        item.setItemType(5);
        item.setTrackId(playMoreInfo.getPrimeid());
        item.setTrackArtist(playMoreInfo.getArtist());
        item.setArtistId(playMoreInfo.getArtistid());
        SoundCloudManager.INSTANCE.loadArtistInfo(item.getArtistId(), new StringCallback() {
            @Override
            public void onSuccess(String s) {
                SoundCloudRequestResult request = JsonUtils.fromJson(s, SoundCloudRequestResult.class);
                if (request != null) {
                    SoundCloudPlayItem result = request.getSoundCloudPlayItem(0, "", request);
                    if (result != null) {
                        soundCloudItem = result;
                        // Only a parsed artist item turns slot 3 on and replaces soundCloudItem.
                        features[3] = true;
                        callback.onResult(true);
                        return;
                    }


                }
                // A response that cannot be parsed, or that has no item, goes to onError below.
                onError(new Exception(s));

            }

            @Override
            public void onError(Exception e) {
                // Failure still reports true and leaves slot 3 and soundCloudItem as they were
                // from any earlier track.
                callback.onResult(true);
            }
        });


    }


}
