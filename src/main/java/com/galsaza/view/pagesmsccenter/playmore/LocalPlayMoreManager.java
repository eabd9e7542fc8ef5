/*
 * Handles the more-menu for locally stored music. Favorites go through AlbumAction,
 * add-to-playlist opens the local folder screen in add mode, and the action mask depends on
 * whether the track source is remote-local. setDevice must first run with a non-null device,
 * because the favorite and playlist methods read playMoreInfo without a null check. Login is never
 * required and preset saving does nothing.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.galsaza.action.AlbumAction;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.view.pagesmsccontent.mymusic.FragTabMyLocalFolder;
import com.zentalia.baseui.FragmentHelper;

public class LocalPlayMoreManager extends BasePlayMoreManager {
    private final String tag = "LocalPlayMoreManager";
    private static LocalPlayMoreManager instance;
    private PlayMoreInfo playMoreInfo;
    private DeviceItem currentDevice;

    /**
     * Private, so getInstance is the only way to obtain this manager.
     */
    private LocalPlayMoreManager() {

    }


    public static LocalPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (LocalPlayMoreManager.class) {
                instance = new LocalPlayMoreManager();
            }
        }
        return instance;
    }

    @Override
    public void addToLibrary(PlayMoreCallback callback) {
        // Adds the album info to favorites under a fixed string argument and reports true as soon
        // as AlbumAction returns.
        new AlbumAction().addFavorite(playMoreInfo.getAlbumInfo(), "@Favorite5_@_2_@_0Default");
        callback.onResult(true);
    }

    @Override
    public void addToPlaylist(Activity activity) {
        FragTabMyLocalFolder frg = new FragTabMyLocalFolder();
        frg.setAddMode(true);
        frg.setAlbumInfo(playMoreInfo.getAlbumInfo());
        frg.setPlaylistMode(true);
        // The picker fragment is added over the view given by getControlViewId. The activity must
        // be a FragmentActivity for the cast to succeed.
        FragmentHelper.addFragmentToActivity((FragmentActivity) activity, frg, getControlViewId(), true, true);
    }

    @Override
    public void removeFromLibrary(PlayMoreCallback callback) {
        new AlbumAction().removeFavorite(playMoreInfo.getAlbumInfo(), "@Favorite5_@_2_@_0Default");
        // Reports false, meaning the item is no longer a favorite, right after the removal call
        // returns.
        callback.onResult(false);
    }

    @Override
    public void checkFavorite(PlayMoreCallback callback) {
        boolean favorite = new AlbumAction().isFavorite(playMoreInfo.getAlbumInfo());
        callback.onResult(favorite);
    }

    @Override
    public void checkPlaylistMembership(PlayMoreCallback callback) {
        callback.onResult(false);
    }

    @Override
    public void ensureLogin(PlayMoreCallback callback) {
        callback.onResult(true);
    }


    @Override
    public void setDevice(DeviceItem currentDevice) {
        if (currentDevice == null) return;
        playMoreInfo = buildPlayMoreInfo(currentDevice);
        this.currentDevice = currentDevice;
    }


    @Override
    public boolean[] getSupportedActions() {
        if (playMoreInfo != null && currentDevice != null) {
            // A track source containing _RemoteLocal turns position 7 off. Every other case,
            // including no device yet, keeps positions 0, 1, 7 and 8 on.
            if (currentDevice.devInfoExt.getDlnaTrackSource().contains("_RemoteLocal")) {
                return new boolean[]{
                        true, true, false, false, false, false, false, false, true
                };
            }
        }
        return new boolean[]{
                true, true, false, false, false, false, false, true, true
        };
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
    public void openAlbumDetail(Activity activity) {

    }

    @Override
    public void openArtistDetail(Activity activity) {

    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    public void addToPreset(Activity activity, View parentView, String reservedSearchUrl, String adviseName) {

    }
}
