/*
 * Supplies the radio "play more" handler. Its one real action is saving the playing station as a
 * preset, built from the PlayMoreInfo cached by setDevice. setDevice must run with a non-null
 * device before addToPreset, which reads playMoreInfo without a check. ensureLogin still signs in
 * to SoundMachine when no token is stored, although requiresLogin reports false.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.lib.app.AppContext;
import com.common.provider.callback.ProviderCallback;
import com.galsaza.action.soundmachine.SoundMachineManager;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

/**
 * Play-more handler for Zentalia Radio. User actions are off, every action method is a no-op, and
 * like and favorite queries always report false.
 */
public class ZentaliaRadioPlayMore extends BasePlayMoreManager {

    private PlayMoreInfo playMoreInfo = null;
    private DeviceItem deviceItem;

    private static ZentaliaRadioPlayMore instance;

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static ZentaliaRadioPlayMore getInstance() {
        if (instance == null) {
            synchronized (ZentaliaRadioPlayMore.class) {
                instance = new ZentaliaRadioPlayMore();
            }
        }
        return instance;
    }

    @Override
    public void setDevice(DeviceItem item) {

        // Both fields are assigned only after this check, so a null device leaves the previous
        // device and track in place.
        if (item == null) {
            return;
        }
        playMoreInfo = buildPlayMoreInfo(item);
        deviceItem = item;
    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public void ensureLogin(final PlayMoreCallback callback) {
        AppContext.flag = false;

        // A stored SoundMachine token means success at once. Otherwise loginSoundMachine decides,
        // and both error forms report onError.
        if (!TextUtils.isEmpty(AccountSourceHelper.INSTANCE.getAccount("SoundMachine").getToken())) {

            callback.onResult(true);

        } else {
            SoundMachineManager.INSTANCE.loginSoundMachine(deviceItem, false, new ProviderCallback() {
                @Override
                public void onSuccess(String s) {
                    callback.onResult(true);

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

    }

    @Override
    public void addToLibrary(PlayMoreCallback callback) {

    }

    @Override
    public void addToPlaylist(Activity activity) {

    }

    @Override
    public void release(PlayMoreCallback callback) {

    }

    @Override
    public void refresh(PlayMoreCallback callback) {

    }

    @Override
    public void removeFromLibrary(PlayMoreCallback callback) {

    }

    @Override
    public void openAlbumDetail(Activity activity) {

    }

    @Override
    public void openArtistDetail(Activity activity) {

    }

    @Override
    public void checkPlaylistMembership(PlayMoreCallback callback) {
        callback.onResult(false);
    }

    @Override
    public void checkFavorite(PlayMoreCallback callback) {
        callback.onResult(false);
    }

    /**
     * Builds a radio preset. searchUrl and Url both take the album play URI when album info
     * exists, and are null otherwise. The SearchUrl argument is not used.
     */
    @Override
    public void addToPreset(Activity activity, View rootView, String SearchUrl, String title) {
        PresetModeItem modeItem = new PresetModeItem();
        modeItem.activity = activity;
        modeItem.parent = rootView;
        modeItem.search_id = 0;
        modeItem.searchUrl = playMoreInfo.getAlbumInfo() == null ? null : playMoreInfo.getAlbumInfo().getPlayUri();
        modeItem.title = XmlEscape.a(title);
        modeItem.search_page = 0;
        modeItem.page_count = 0;
        modeItem.strImgUrl = playMoreInfo.getAlbumInfo() == null ? null : playMoreInfo.getAlbumInfo().getAlbumArtURI();
        modeItem.queueName = XmlEscape.a(title) + PresetModeItem.getLocalFormatTime();
        // Radio presets carry an empty user name rather than an account id, and isRadio is true,
        // unlike the Tidal and SoundCloud presets.
        modeItem.loginUserName = "";
        modeItem.sourceType = "Zentalia Radio";
        modeItem.Url = playMoreInfo.getAlbumInfo() == null ? null : playMoreInfo.getAlbumInfo().getPlayUri();
        modeItem.isRadio = true;
        // One AlbumInfo entry is always appended to albumlist. Without album info it carries only
        // sourceType.
        AlbumInfo album_item = new AlbumInfo();
        album_item.sourceType = "Zentalia Radio";
        if (playMoreInfo.getAlbumInfo() != null) {
            album_item.playUri = playMoreInfo.getAlbumInfo().getPlayUri();
            // A failure while copying the song id is printed and skipped, and the title and art
            // are still filled in.
            try {
                album_item.song_id = playMoreInfo.getSongid();
            } catch (Exception e) {
                e.printStackTrace();
            }
            album_item.title = playMoreInfo.getTitle();
            album_item.albumArtURI = playMoreInfo.getAlbumInfo().getAlbumArtURI();
        }
        modeItem.albumlist.add(album_item);
        PubPresetFuc presetFuc = new PubPresetFuc();
        presetFuc.doPresetAlbums(modeItem);
    }

    @Override
    public boolean[] getSupportedActions() {
        // Only the last slot is on, matching addToPreset as the only working action.
        return new boolean[]{false, false, false, false,
                false, false, false, false, true};

    }

}
