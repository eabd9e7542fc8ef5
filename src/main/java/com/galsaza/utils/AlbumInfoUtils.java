package com.galsaza.utils;

import android.text.TextUtils;

import com.galsaza.action.LastPlayedAction;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Track lists on their way to a speaker's queue. The phone's own music is served by the app's
 * media server under "http://##:port/..." (or the phone address it had when the track was saved);
 * before a speaker gets such a URI its host becomes the phone's current address.
 */
public class AlbumInfoUtils {

    /** The URI with its host replaced by address. A null or blank address, or a URI that is not http(s), leaves it as it is. */
    public static String replaceHost(String address, String uri) {
        if (TextUtils.isEmpty(address) || TextUtils.isEmpty(uri)) {
            return uri;
        }
        int scheme = uri.indexOf("://");
        if (scheme < 0 || !uri.startsWith("http")) {
            return uri;
        }
        int hostStart = scheme + 3;
        int hostEnd = hostStart;
        while (hostEnd < uri.length() && uri.charAt(hostEnd) != ':' && uri.charAt(hostEnd) != '/') {
            hostEnd++;
        }
        return uri.substring(0, hostStart) + address + uri.substring(hostEnd);
    }

    /** A media-server URI of the phone's music, pointed at the phone's address. */
    public static String toLocalServerUrl(String address, String uri) {
        return replaceHost(address, uri);
    }

    /** Copies of the queue's tracks, their phone-served URIs pointed at the phone's current address. */
    public static List<AlbumInfo> convertForQueue(List<AlbumInfo> albumInfos) {
        String address = NetworkUtils2.getLocalAddress(WAApplication.instance);
        List<AlbumInfo> list = new ArrayList<>();
        if (albumInfos == null) {
            return list;
        }
        for (AlbumInfo albumInfo : albumInfos) {
            if (albumInfo == null) {
                continue;
            }
            AlbumInfo copy = new AlbumInfo();
            copy.parse(albumInfo);
            copy.playUri = replaceHost(address, copy.playUri);
            copy.albumArtURI = replaceHost(address, copy.albumArtURI);
            list.add(copy);
        }
        return list;
    }

    /** The recently played tracks, most recent first (see LastPlayedAction.getRecentAlbums). */
    public static List<AlbumInfo> getRecentlyPlayed() {
        return new LastPlayedAction().getRecentAlbums();
    }

    /** The tracks that can be played: those with a play URI. The list given stays as it is. */
    public static List<AlbumInfo> toPlayableList(List<AlbumInfo> albumInfos) {
        List<AlbumInfo> list = new ArrayList<>();
        if (albumInfos == null) {
            return list;
        }
        for (AlbumInfo albumInfo : albumInfos) {
            if (albumInfo != null && albumInfo.playUri != null && albumInfo.playUri.trim().length() > 0) {
                list.add(albumInfo);
            }
        }
        return list;
    }

    /** A stored list (favourites, a folder) as a queue: its playable tracks, in order. */
    public static List<AlbumInfo> toQueueList(List<AlbumInfo> albumInfos) {
        return toPlayableList(albumInfos);
    }

    /** Copies of the items, so that a queue built from an adapter's list leaves the list alone. */
    public static List<AlbumInfo> copyAlbumList(List<AlbumInfo> albumInfos) {
        List<AlbumInfo> list = new ArrayList<>();
        if (albumInfos == null) {
            return list;
        }
        for (AlbumInfo albumInfo : albumInfos) {
            AlbumInfo copy = new AlbumInfo();
            copy.parse(albumInfo);
            list.add(copy);
        }
        return list;
    }
}
