package com.galsaza.view.pagesmsccontent.mymusic.usb;

import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of a USB disk on the speaker, as USBDiskManager builds them from the disk's track
 * list: a track (isMedia, albumInfo is the track) or a folder (name, number of tracks under it,
 * children; albumInfo is its first track, whose cover stands for the folder).
 */
public class USBDiskContentItem {
    public String name = "";
    /** The folder's path on the disk, or the track's. */
    public String path = "";
    public boolean isMedia;
    public AlbumInfo albumInfo = new AlbumInfo();
    /** Tracks under a folder, in all its sub-folders. */
    public int number;
    public final List<USBDiskContentItem> children = new ArrayList<USBDiskContentItem>();
}
