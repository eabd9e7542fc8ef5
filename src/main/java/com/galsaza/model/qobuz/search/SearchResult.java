/*
 * Holds the hits of a Qobuz search, one list per kind, along with each kind's total. setResult
 * clears the lists and totals and then hands the page to addData. addData appends the items of
 * each section the page carries and overwrites that kind's total. getData turns the chosen kinds
 * into QobuzPlayItem rows through addRows. loadMoreEnable compares how many items are loaded with
 * the total to decide whether another page can be asked for.
 */
package com.galsaza.model.qobuz.search;

import com.galsaza.action.lpmsdblib.bean.qobuz.QobuzPlayItem;
import com.galsaza.model.qobuz.QobuzAlbums;
import com.galsaza.model.qobuz.QobuzBaseItem;
import com.galsaza.model.qobuz.QobuzPlaylistItem;
import com.galsaza.model.qobuz.QobuzTracks;
import com.zentalia.lpmdpkit.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * What a Qobuz search found so far, by kind (1 playlists, 2 albums, 3 artists, 5 tracks; 0 all
 * of them), with more pages appended by load-more.
 */
public class SearchResult {

    /**
     * The lists grow page by page and are emptied only by setResult; being final, the same list
     * objects serve the whole life of the result.
     */
    private final List<SearchPlaylistsItem> playlists = new ArrayList<>();
    private final List<SearchAlbumsItem> albums = new ArrayList<>();
    private final List<SearchArtistsItem> artists = new ArrayList<>();
    private final List<SearchTracksItem> tracks = new ArrayList<>();
    /**
     * Each total is the overall count from the latest page that carried that section, not a sum
     * over pages.
     */
    private int playlistsTotal;
    private int albumsTotal;
    private int artistsTotal;
    private int tracksTotal;

    /** Replaces what was found with a first page. */
    public void setResult(SearchMainItem item) {
        // Clearing comes first so a new search starts from nothing; with a null item everything
        // stays empty, every total is 0, and loadMoreEnable answers false for each kind.
        playlists.clear();
        albums.clear();
        artists.clear();
        tracks.clear();
        playlistsTotal = 0;
        albumsTotal = 0;
        artistsTotal = 0;
        tracksTotal = 0;
        addData(item);
    }

    /** Appends a further page. */
    public void addData(SearchMainItem item) {
        // A null page changes nothing, neither the lists nor the totals.
        if (item == null) {
            return;
        }
        // A section missing from the page leaves that kind untouched, so a load-more page for one
        // kind keeps the others. Example: two album pages of 20, each reporting total 55, leave 40
        // albums and albumsTotal 55.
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

    /**
     * The rows of a kind as the search list (QobuzSearchAdapter) shows them; 0 gives every kind,
     * artists first.
     */
    public List<QobuzPlayItem> getData(int type) {
        // Rows are rebuilt into a new list on each call. For 0 the order is artists, albums,
        // tracks, playlists, not the order of the type numbers; a type such as 4 gives an empty
        // list.
        List<QobuzPlayItem> list = new ArrayList<>();
        if (type == 0 || type == 3) {
            addRows(list, artists, QobuzBaseItem.TYPE_ARTIST);
        }
        if (type == 0 || type == 2) {
            addRows(list, albums, QobuzBaseItem.TYPE_ALBUM);
        }
        if (type == 0 || type == 5) {
            addRows(list, tracks, QobuzBaseItem.TYPE_TRACK);
        }
        if (type == 0 || type == 1) {
            addRows(list, playlists, 1);
        }
        return list;
    }

    /** Tracks as their play items; the others named, pictured and subtitled as the row shows them. */
    private static void addRows(List<QobuzPlayItem> list, List<? extends QobuzBaseItem> items, int type) {
        // QobuzTracks items, such as SearchTracksItem, become rows through their own
        // covert2PlayItem, so the type argument plays no part for them.
        for (QobuzBaseItem item : items) {
            if (item instanceof QobuzTracks) {
                list.add(((QobuzTracks) item).covert2PlayItem());
                continue;
            }
            QobuzPlayItem row = new QobuzPlayItem();
            // Besides the shown fields, each row carries the item's simple class name and the item
            // as JSON.
            row.setItemRealName(item.getClass().getSimpleName());
            row.setRealItemJson(JsonUtils.toJson(item));
            row.setItemType(type);
            row.setTrackId(item.id);
            row.setTrackName(item.getName());
            row.setTrackImage(item.getImageUrl());
            row.setHires(item.hires);
            // Albums fill the artist line, and playlists fill the subtitle with their owner and
            // also set a track count; other items get neither.
            if (item instanceof QobuzAlbums) {
                row.setTrackArtist(((QobuzAlbums) item).artist_name);
            } else if (item instanceof QobuzPlaylistItem) {
                row.setSubTitle(((QobuzPlaylistItem) item).owner_name);
                row.setTracksCount(((QobuzPlaylistItem) item).tracks_count);
            }
            list.add(row);
        }
    }

    /** Whether Qobuz has more of the kind than were loaded; never for all kinds together. */
    public boolean loadMoreEnable(int type) {
        // Example: 40 of 55 albums loaded gives true for 2, and 55 of 55 gives false; 0 and
        // unknown types fall to false.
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
