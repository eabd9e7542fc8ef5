/*
 * Fallback play-more manager with no service behind it. Login is not required, and login checks
 * succeed at once. Favorite and playlist checks report false at once. Every other action does
 * nothing and never invokes its callback. Callers reach it through a lazily created shared
 * instance.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import com.galsaza.model.DeviceItem;

public class DefaultPlayMoreManager extends BasePlayMoreManager {
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static DefaultPlayMoreManager instance;
    private final String tag = "DefaultPlayMoreManager";

    /**
     * Builds the instance on the first call; every later call returns the same object.
     */
    public static DefaultPlayMoreManager getInstance() {
        if (instance == null) {
            synchronized (DefaultPlayMoreManager.class) {
                instance = new DefaultPlayMoreManager();
            }
        }
        return instance;
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void setDevice(DeviceItem device) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public boolean requiresLogin() {
        return false;
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void ensureLogin(PlayMoreCallback callback) {
        callback.onResult(true);
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void addToLibrary(PlayMoreCallback callback) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void removeFromLibrary(PlayMoreCallback callback) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void checkFavorite(PlayMoreCallback callback) {
        callback.onResult(false);
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void checkPlaylistMembership(PlayMoreCallback result) {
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
        return new boolean[]{false, false, false, false, false, false, false, false, true};
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void addToPlaylist(Activity activity) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void stop(PlayMoreCallback callback) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void openAlbumDetail(Activity activity) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void openArtistDetail(Activity activity) {
    }

    @Override // com.galsaza.view.pagesmsccenter.playmore.BasePlayMoreManager
    public void addToPreset(Activity activity, View view, String searchUrl, String title) {
    }
}
