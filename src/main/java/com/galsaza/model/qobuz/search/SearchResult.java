package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What a Qobuz search found so far, by kind (1 playlists, 2 albums, 3 artists, 5 tracks; 0 all
 * of them), with more pages appended by load-more.
 */
public class SearchResult {

    private final List<SearchPlaylistsItem> playlists = new ArrayList<>();
    private final List<SearchAlbumsItem> albums = new ArrayList<>();
    private final List<SearchArtistsItem> artists = new ArrayList<>();
    private final List<SearchTracksItem> tracks = new ArrayList<>();
    private int playlistsTotal;
    private int albumsTotal;
    private int artistsTotal;
    private int tracksTotal;

    /** Replaces what was found with a first page. */
    public void setResult(SearchMainItem item) {
        playlists.clear();
        albums.clear();
        artists.clear();
        tracks.clear();
        addData(item);
    }

    /** Appends a further page. */
    public void addData(SearchMainItem item) {
        if (item == null) {
            return;
        }
        if (item.playlistsData != null) {
            playlistsTotal = item.playlistsData.total;
            if (item.playlistsData.mPlaylistsItemsList != null) {
                playlists.addAll(item.playlistsData.mPlaylistsItemsList);
            }
        }
        if (item.albumsData != null) {
            albumsTotal = item.albumsData.total;
            if (item.albumsData.mAlbumItemsList != null) {
                albums.addAll(item.albumsData.mAlbumItemsList);
            }
        }
        if (item.artistsData != null) {
            artistsTotal = item.artistsData.total;
            if (item.artistsData.mArtistsItemList != null) {
                artists.addAll(item.artistsData.mArtistsItemList);
            }
        }
        if (item.tracksData != null) {
            tracksTotal = item.tracksData.total;
            if (item.tracksData.mTracksItemList != null) {
                tracks.addAll(item.tracksData.mTracksItemList);
            }
        }
    }

    /** The items of a kind; 0 gives every kind, artists first. */
    public List<QobuzBaseItem> getData(int type) {
        List<QobuzBaseItem> list = new ArrayList<>();
        switch (type) {
            case 1:
                list.addAll(playlists);
                break;
            case 2:
                list.addAll(albums);
                break;
            case 3:
                list.addAll(artists);
                break;
            case 5:
                list.addAll(tracks);
                break;
            default:
                list.addAll(artists);
                list.addAll(albums);
                list.addAll(tracks);
                list.addAll(playlists);
                break;
        }
        return list;
    }

    /** Whether Qobuz has more of the kind than were loaded; never for all kinds together. */
    public boolean loadMoreEnable(int type) {
        switch (type) {
            case 1:
                return playlists.size() < playlistsTotal;
            case 2:
                return albums.size() < albumsTotal;
            case 3:
                return artists.size() < artistsTotal;
            case 5:
                return tracks.size() < tracksTotal;
            default:
                return false;
        }
    }
}
