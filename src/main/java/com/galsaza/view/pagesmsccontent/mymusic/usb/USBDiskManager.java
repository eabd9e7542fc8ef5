package com.galsaza.view.pagesmsccontent.mymusic.usb;

import android.net.Uri;
import android.text.TextUtils;

import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.DeviceItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The folders and tracks of the current speaker's USB disk. The speaker gives the disk as one
 * flat track list (its USB queue); the folders come from the tracks' paths, below the folder
 * that all tracks share (the disk's mount point). The tree is kept for the speaker it was read
 * from, for one minute, so browsing in and out of folders sends no request.
 */
public class USBDiskManager {
    private static final long KEEP_MS = 60_000L;
    private static final USBDiskManager instance = new USBDiskManager();

    private List<USBDiskContentItem> rootItems = new ArrayList<USBDiskContentItem>();
    private List<AlbumInfo> tracks = new ArrayList<AlbumInfo>();
    private String deviceUuid = null;
    private long loadedAt = 0L;

    public static USBDiskManager getInstance() {
        return instance;
    }

    /**
     * True when no tree is kept for the current speaker, or it is older than a minute.
     */
    public synchronized boolean needsReload() {
        DeviceItem device = WAApplication.instance.currentDevice;
        String uuid = device == null ? null : device.uuid;
        return deviceUuid == null || !TextUtils.equals(deviceUuid, uuid)
                || System.currentTimeMillis() - loadedAt > KEEP_MS;
    }

    public synchronized List<USBDiskContentItem> getRootItems() {
        return new ArrayList<USBDiskContentItem>(rootItems);
    }

    /** The entries of a folder; a track, or null, has none. */
    public synchronized List<USBDiskContentItem> getChildren(USBDiskContentItem item) {
        if (item == null || item.isMedia) {
            return new ArrayList<USBDiskContentItem>();
        }
        return new ArrayList<USBDiskContentItem>(item.children);
    }

    /**
     * Builds the tree of the current speaker's disk from its tracks.
     */
    public synchronized void setRootItems(List<AlbumInfo> tracks) {
        DeviceItem device = WAApplication.instance.currentDevice;
        deviceUuid = device == null ? "" : device.uuid;
        loadedAt = System.currentTimeMillis();
        this.tracks = tracks == null ? new ArrayList<AlbumInfo>() : new ArrayList<AlbumInfo>(tracks);
        rootItems = buildTree(tracks);
    }

    /** The disk's tracks in queue order, as the tree was built from them. */
    public synchronized List<AlbumInfo> getTracks() {
        return new ArrayList<AlbumInfo>(tracks);
    }

    static List<USBDiskContentItem> buildTree(List<AlbumInfo> tracks) {
        List<AlbumInfo> list = tracks == null ? Collections.<AlbumInfo>emptyList() : tracks;
        List<List<String>> paths = new ArrayList<List<String>>();
        for (AlbumInfo track : list) {
            paths.add(segments(track.playUri));
        }
        int common = commonFolderDepth(paths);
        USBDiskContentItem root = new USBDiskContentItem();
        for (int i = 0; i < list.size(); i++) {
            AlbumInfo track = list.get(i);
            List<String> segs = paths.get(i);
            USBDiskContentItem folder = root;
            StringBuilder folderPath = new StringBuilder();
            for (int s = 0; s < common; s++) {
                folderPath.append('/').append(segs.get(s));
            }
            // Every folder on the way gets the track counted and, if it has none yet, its cover.
            for (int s = common; s < segs.size() - 1; s++) {
                folderPath.append('/').append(segs.get(s));
                folder = childFolder(folder, segs.get(s), folderPath.toString(), track);
            }
            USBDiskContentItem media = new USBDiskContentItem();
            media.isMedia = true;
            media.albumInfo = track;
            media.name = TextUtils.isEmpty(track.title) && !segs.isEmpty() ? segs.get(segs.size() - 1) : track.title;
            media.path = track.playUri;
            folder.children.add(media);
        }
        return new ArrayList<USBDiskContentItem>(root.children);
    }

    private static USBDiskContentItem childFolder(USBDiskContentItem parent, String name, String path, AlbumInfo track) {
        for (USBDiskContentItem child : parent.children) {
            if (!child.isMedia && child.name.equals(name)) {
                child.number++;
                return child;
            }
        }
        USBDiskContentItem folder = new USBDiskContentItem();
        folder.name = name;
        folder.path = path;
        folder.albumInfo = track;
        folder.number = 1;
        parent.children.add(folder);
        return folder;
    }

    /** The folders and file name of a track's path ("file:///mnt/sda1/a/b.mp3" gives mnt, sda1, a, b.mp3). */
    static List<String> segments(String playUri) {
        List<String> segs = new ArrayList<String>();
        if (TextUtils.isEmpty(playUri)) {
            return segs;
        }
        String path = playUri.contains("://") ? Uri.parse(playUri).getEncodedPath() : playUri;
        if (path == null) {
            return segs;
        }
        for (String seg : path.split("/")) {
            if (!seg.isEmpty()) {
                segs.add(Uri.decode(seg));
            }
        }
        return segs;
    }

    /** How many leading folders all tracks share (never a file name). */
    static int commonFolderDepth(List<List<String>> paths) {
        if (paths.isEmpty()) {
            return 0;
        }
        int depth = Integer.MAX_VALUE;
        List<String> first = paths.get(0);
        for (List<String> segs : paths) {
            int folders = Math.max(0, segs.size() - 1);
            int same = 0;
            while (same < folders && same < first.size() - 1 && segs.get(same).equals(first.get(same))) {
                same++;
            }
            depth = Math.min(depth, same);
        }
        return depth == Integer.MAX_VALUE ? 0 : depth;
    }
}
