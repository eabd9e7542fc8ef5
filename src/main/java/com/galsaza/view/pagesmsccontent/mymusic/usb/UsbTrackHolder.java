package com.galsaza.view.pagesmsccontent.mymusic.usb;

import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The current speaker's USB disk queue as My Music last read it, handed to the USB disk pages
 * (FragTabMusicUSBDiskRoot) without passing a long list through fragment arguments. Its order is
 * the queue's, so a track's index here is its position when the queue is played.
 */
public class UsbTrackHolder {
    private static final UsbTrackHolder instance = new UsbTrackHolder();

    private List<AlbumInfo> tracks = new ArrayList<AlbumInfo>();

    public static UsbTrackHolder getInstance() {
        return instance;
    }

    public synchronized void setTracks(List<AlbumInfo> tracks) {
        this.tracks = tracks == null ? new ArrayList<AlbumInfo>() : new ArrayList<AlbumInfo>(tracks);
    }

    public synchronized List<AlbumInfo> getTracks() {
        return new ArrayList<AlbumInfo>(tracks);
    }
}
