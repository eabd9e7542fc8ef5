/*
 * Defines the shared contract for per-source "play more" managers, which act on the track now
 * playing on a device: favourites, playlists, presets, login and detail pages. Subclasses
 * implement the abstract actions and usually cache a PlayMoreInfo from buildPlayMoreInfo inside
 * setDevice, which their later actions read. getSupportedActions returns a flag array. hasPlayMore
 * skips the last entry of that array, so the menu shows only when some earlier flag is set.
 */
package com.galsaza.view.pagesmsccenter.playmore;

import android.app.Activity;
import android.view.View;

import com.vifa.home.R;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.model.IHeartRadioAlbumInfo;
import com.galsaza.model.playviewmore.PlayMoreInfo;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;

public abstract class BasePlayMoreManager {

    public abstract void addToLibrary(PlayMoreCallback callback);

    public abstract void removeFromLibrary(PlayMoreCallback callback);

    public abstract void stop(PlayMoreCallback callback);

    public abstract void release(PlayMoreCallback callback);

    public abstract void refresh(PlayMoreCallback callback);

    public abstract void checkFavorite(PlayMoreCallback callback);

    public abstract void checkPlaylistMembership(PlayMoreCallback callback);

    public abstract void ensureLogin(PlayMoreCallback callback);

    public abstract void setDevice(DeviceItem deviceItem);

    public abstract void addToPreset(Activity act, View parent, String strName, String strId);

    /**
     * Each subclass shown returns nine flags in a fixed order, and callers such as hasPlayMore
     * read them by position.
     */
    public abstract boolean[] getSupportedActions();

    public abstract boolean requiresLogin();

    public abstract void addToPlaylist(Activity act);

    public abstract void openAlbumDetail(Activity act);

    public abstract void openArtistDetail(Activity act);

    /**
     * Whether the source offers any play-more row of its own (favourite, playlist, my music,
     * artist, album, radio, preset or alarm). Sleep, the last switch, every source has.
     */
    public boolean hasPlayMore() {
        boolean[] actions = getSupportedActions();
        if (actions == null) {
            return false;
        }
        // The loop stops one short of the end, so the last flag is never counted. For
        // {false,false,false,false,false,false,true,false,true}, index 6 is true and the result is
        // true. An empty or one-element array skips the loop and gives false.
        for (int i = 0; i < actions.length - 1; i++) {
            if (actions[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Container view id that subclasses pass when they add fragments to the activity, as the Qobuz
     * addToPlaylist does.
     */
    protected int getControlViewId() {
        return R.id.vplayctrl;
    }

    /**
     * Copies the album fields of the device's current track into a new PlayMoreInfo and attaches a
     * parsed AlbumInfo. item.devInfoExt and its albumInfo must be non-null because both are
     * dereferenced directly.
     */
    protected PlayMoreInfo buildPlayMoreInfo( DeviceItem item) {
        PlayMoreInfo info = new PlayMoreInfo();
        info.setAlbum(item.devInfoExt.albumInfo.album);

        info.setAlbumid(item.devInfoExt.albumInfo.AlbumId);
        info.setArtist(item.devInfoExt.albumInfo.artist);
        info.setArtistid(item.devInfoExt.albumInfo.ArtistId);
        info.setSongid(item.devInfoExt.albumInfo.song_id);
        info.setPrimeid(item.devInfoExt.albumInfo.prime_id);
        info.setTitle(item.devInfoExt.albumInfo.title);
        info.setUuid(item.uuid);
        AlbumInfo albumInfo = new AlbumInfo();
        albumInfo.parse(item.devInfoExt.albumInfo);
        info.setAlbumInfo(albumInfo);


        // The source name is compared case-insensitively and the cast is guarded by instanceof, so
        // a Rhapsody source with a plain album info keeps the generic values. When both match, ids
        // read through the RhapsodyAlbumInfo type replace the artist and album ids, and a track id
        // is added.
        if (item.devInfoExt.getDlnaTrackSource().equalsIgnoreCase("Rhapsody") && item.devInfoExt.albumInfo instanceof RhapsodyAlbumInfo) {
            info.setArtistid(((RhapsodyAlbumInfo) item.devInfoExt.albumInfo).ArtistId);
            info.setAlbumid(((RhapsodyAlbumInfo) item.devInfoExt.albumInfo).AlbumId);
            info.setTrackid(((RhapsodyAlbumInfo) item.devInfoExt.albumInfo).TrackId);
            return info;
        }

        // An iHeartRadio track adds its station type and featured station id on top of the generic
        // fields.
        if (item.devInfoExt.getDlnaTrackSource().equalsIgnoreCase("iHeartRadio") && item.devInfoExt.albumInfo instanceof IHeartRadioAlbumInfo) {
            info.setStationType(((IHeartRadioAlbumInfo) item.devInfoExt.albumInfo).stationType);
            info.setIheartid(((IHeartRadioAlbumInfo) item.devInfoExt.albumInfo).featuredStationId);
            return info;
        }

        if (item.devInfoExt.getDlnaTrackSource().equalsIgnoreCase("Qobuz")) {
            info.setAlbumid(item.devInfoExt.albumInfo.AlbumId);
            return info;
        }

        return info;
    }
}
