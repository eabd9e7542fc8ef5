/*
 * Adapts the "Pandora" source to the play-more contract in the same shape as the Pandora2 manager.
 * The differences: it checks the "Pandora" account, asks PandoraHelper for the user, and saves
 * presets as radio stations. setDevice caches the PlayMoreInfo and device that addToPreset and
 * ensureLogin use, so it must be called first. Library, playlist and detail actions are empty, and
 * the favourite and playlist checks answer false synchronously.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.lib.app.AppContext;
import com.common.provider.callback.ProviderCallback;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.action.pandora2.PandoraHelper;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.PresetModeItem;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.view.pagesmsccontent.preset.PubPresetFuc;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

public class PandoraPlayMoreManager extends BasePlayMoreManager {

    private static PandoraPlayMoreManager sInstance;

    private PlayMoreInfo playMoreInfo = null;
    private DeviceItem device;

    /**
     * Lazily creates the single shared instance on the first call.
     */
    public static PandoraPlayMoreManager getInstance() {
        if (sInstance == null) {
            synchronized (PandoraPlayMoreManager.class) {
                sInstance = new PandoraPlayMoreManager();
            }
        }
        return sInstance;
    }

    /**
     * Empty body, so callers get no callback from this action.
     */
    @Override
    public void addToLibrary(PlayMoreCallback callback) {

    }

    @Override
    public void removeFromLibrary(PlayMoreCallback callback) {

    }

    @Override
    public void stop(PlayMoreCallback callback) {

    }

    @Override
    public void release(PlayMoreCallback callback) {

    }

    @Override
    public void refresh(PlayMoreCallback callback) {

    }

    @Override
    public void checkFavorite(PlayMoreCallback callback) {

callback.onResult(false);
    }

    @Override
    public void checkPlaylistMembership(PlayMoreCallback callback) {
        callback.onResult(false);
    }

    @Override
    public void ensureLogin(PlayMoreCallback callback) {

        // Resets the global login flag whether or not the cached account ends up being used.
        AppContext.loginFlag=false;

        // A stored user id answers true at once. Otherwise the remote lookup runs with the device
        // saved by setDevice.
        if (!TextUtils.isEmpty(AccountSourceHelper.DeezerEntryConverter.getAccount("Pandora").getUserId())) {
            callback.onResult(true);
            return;
        }

        PandoraHelper.instance.getUserInfo(device, new ProviderCallback() {
            @Override
            public void onFailure(String s) {
                // Both onFailure and onError end in callback.onError, so callers see a single
                // error path.
                callback.onError();
            }

            @Override
            public void onSuccess(String s) {

                callback.onResult(true);
            }

            @Override
            public void onError(Exception e) {
                callback.onError();
            }
        });
    }

    @Override
    public void setDevice(DeviceItem device) {
        if (device == null) {
            return;
        }
        playMoreInfo = buildPlayMoreInfo(device);

        this.device = device;
    }

    @Override
    public void addToPreset(Activity act, View parent, String name, String photoUrl) {


        // Saves a radio preset rather than an album preset: no album list, empty Url and Metadata,
        // isRadio true, handed to doPresetRadios. Title and queue name come from the XML-escaped
        // fourth argument, with the local time appended for the queue name. The image is the
        // cached album art.
        PresetModeItem presetItem = new PresetModeItem();
        presetItem.activity = act;
        presetItem.parent = parent;
        presetItem.search_id = 0L;
        presetItem.searchUrl = "";
        presetItem.title = XmlEscape.a(photoUrl);
        presetItem.search_page = 0;
        presetItem.page_count = 0;
        presetItem.strImgUrl = playMoreInfo.getAlbumInfo().getAlbumArtURI();
        presetItem.albumlist = null;
        presetItem.queueName = XmlEscape.a(photoUrl) + PresetModeItem.getLocalFormatTime();
        presetItem.sourceType = "Pandora";
        presetItem.Url = "";
        presetItem.Metadata = "";
        presetItem.isRadio = true;
        PubPresetFuc fc = new PubPresetFuc();
        fc.doPresetRadios(presetItem);
    }


    @Override
    public boolean[] getSupportedActions() {
        // Same flags as Pandora2: only the last three are set, so hasPlayMore returns true.
        return new boolean[]{false, false, false, false, false, false, true, true, true};
    }

    @Override
    public void addToPlaylist(Activity act) {

    }

    @Override
    public void openAlbumDetail(Activity act) {

    }

    @Override
    public void openArtistDetail(Activity act) {

    }

    @Override
    public boolean requiresLogin() {
        return false;
    }
}
