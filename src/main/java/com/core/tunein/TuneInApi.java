package com.core.tunein;

import android.net.Uri;

import com.core.tunein.callback.ActionCallback;
import com.core.tunein.callback.ResponseCache;
import com.galsaza.action.tune.model.TuneInConfig;
import com.galsaza.action.tunein.TuneInBrowser;
import com.galsaza.model.tunein.TuneInItem;
import com.media.tunein.TuneInManager;
import com.media.tunein.callback.ListCallback;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * The TuneIn account actions of the item action sheet: an item's profile page, and following
 * (adding to the account's presets, OPML Preset.ashx) or unfollowing a station.
 */
public class TuneInApi {
    private static TuneInApi instance;

    public static synchronized TuneInApi getInstance() {
        if (instance == null) {
            instance = new TuneInApi();
        }
        return instance;
    }

    public void loadPlaylist(String url, final ResponseCache callback) {
        TuneInManager.getInstance().loadTuneIn(url, new ListCallback() {
            @Override
            public void onSuccess(List<LPPlayMusicList> list) {
                callback.onSuccess(list);
            }

            @Override
            public void onError(Exception e) {
                callback.onError(e);
            }
        });
    }

    public void addTrack(String id, ActionCallback callback) {
        sendPreset("add", id, callback);
    }

    public void removeTrack(String id, ActionCallback callback) {
        sendPreset("remove", id, callback);
    }

    /** The speaker's favourite request for a station: status "1" followed, "0" unfollowed. */
    public String buildTrackItem(String id, String status) {
        return "setTuneInFavorite:" + (id == null ? "" : id) + ":" + status;
    }

    private void sendPreset(String command, String id, final ActionCallback callback) {
        String url = TuneInConfig.BASE_URL + "Preset.ashx?render=json&c=" + command + "&id=" + Uri.encode(id)
                + "&partnerId=" + TuneInConfig.PARTNER_ID + "&username=" + Uri.encode(TuneInManager.getInstance().getUserId());
        // A reply whose head status is not 200 arrives as a failure.
        TuneInBrowser.loadBrowse(url, new TuneInBrowser.ListCallback() {
            @Override
            public void onResult(String url, TuneInItem result) {
                callback.onSuccess();
            }

            @Override
            public void onFailure(Throwable t) {
                callback.onError();
            }
        });
    }
}
