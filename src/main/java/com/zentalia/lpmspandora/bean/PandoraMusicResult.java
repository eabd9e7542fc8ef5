/*
 * Maps Pandora JSON, where one recursive type is the response envelope (result) and also each
 * station, category, artist, song or genre entry. It turns these into play models: toPlayItem
 * converts one entry. toPlayMusicList and toSearchPlaylist wrap entries in an LPPlayMusicList with
 * a Pandora2 / STATION-NETWORK header and an account from PandoraApi.instance.buildAccount().
 * getCategoryPlaylists and toSearchResult start from the wrapped result.
 */
package com.zentalia.lpmspandora.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.prirovio.api.PandoraApi;

import java.util.ArrayList;
import java.util.List;

public class PandoraMusicResult {
    /**
     * Nested entries use this same class. Which fields are filled depends on the kind of response.
     */
    @SerializedName("stations")
    private List<PandoraMusicResult> stations;

    @SerializedName("stationName")
    private String stationName;
    @SerializedName("stationToken")
    private String stationToken;
    @SerializedName("stationId")
    private String stationId;
    @SerializedName("songName")
    private String songName;
    @SerializedName("artistName")
    private String artistName;
    @SerializedName("artUrl")
    private String artUrl;
    @SerializedName("isQuickMix")
    private boolean quickMix;
    @SerializedName("allowDelete")
    private boolean allowDelete;


    @SerializedName("categories")
    private List<PandoraMusicResult> categories;
    @SerializedName("categoryName")
    private String categoryName;

    @SerializedName("artists")
    private List<PandoraMusicResult> artists;

    @SerializedName("genreStations")
    private List<PandoraMusicResult> genreStations;
    @SerializedName("musicToken")
    private String musicToken;
    @SerializedName("pandoraId")
    private String pandoraId;
    @SerializedName("pandoraType")
    private String pandoraType;

    //search music result
    @SerializedName("songs")
    private List<PandoraMusicResult> songs;

    /**
     * This is the payload wrapper. getPlayItem, getCategoryPlaylists and toSearchResult read only
     * through it.
     */
    @SerializedName("result")
    private PandoraMusicResult result;

    private int count;

    public int getCount() {
        return count;
    }

    /**
     * Converts the wrapped result as an own station. Returns null when result is null.
     */
    public LPPandoraPlayItem getPlayItem() {
        return toPlayItem(this.result, true);
    }


    /**
     * Uses the argument if given, else this. If that object has no stations but has a result, it
     * descends exactly one level. Example: called with null on {result:{stations:[a,b]}}, temp
     * becomes the inner result and the list gets two items. Null stations give an empty list, not
     * null.
     */
    public LPPlayMusicList toPlayMusicList(PandoraMusicResult pandoraMusicResult, boolean isMyStation) {
        PandoraMusicResult temp = this;
        if (pandoraMusicResult != null) {
            temp = pandoraMusicResult;
        }
        if (temp.getStations() == null && temp.result != null) {
            temp = temp.result;
        }
        LPPlayMusicList lpPlayMusicList = new LPPlayMusicList();
        LPPlayHeader header = new LPPlayHeader();
        header.setMediaSource("Pandora2");
        header.setMediaType("STATION-NETWORK");
        lpPlayMusicList.setHeader(header);
        lpPlayMusicList.setAccount(PandoraApi.instance.buildAccount());

        List list = new ArrayList<>();
        List<PandoraMusicResult> stations = temp.stations;
        if (stations != null) {
            for (PandoraMusicResult e : stations) {
                LPPandoraPlayItem item = toPlayItem(e, isMyStation);
                // toPlayItem returns null only for a null array element, which is then skipped.
                if (item != null) {
                    list.add(item);
                }
            }
        }
        lpPlayMusicList.setList(list);
        return lpPlayMusicList;
    }

    /**
     * Returns one list per category of result, titled with categoryName, with entries not marked
     * as own stations. The list is empty when result or its categories are missing.
     */
    public List<LPPlayMusicList> getCategoryPlaylists() {
        List<LPPlayMusicList> lpPlayMusicLists = new ArrayList<>();
        if (result == null) {
            return lpPlayMusicLists;
        }

        List<PandoraMusicResult> temp = result.categories;
        if (temp != null) {
            for (PandoraMusicResult e : temp) {
                LPPlayMusicList p = toPlayMusicList(e, false);
                p.getHeader().setHeadTitle(e.categoryName);
                lpPlayMusicLists.add(p);
            }
        }
        return lpPlayMusicLists;
    }


    /**
     * The parameter result shadows the field, so the code below reads the passed entry. The type
     * starts at 4. pandoraType TR gives 5, and AR gives 3 with the artist cleared.
     */
    public LPPandoraPlayItem toPlayItem(PandoraMusicResult result, boolean isMyStation) {
        if (result == null) {
            return null;
        }

        LPPandoraPlayItem item = new LPPandoraPlayItem();
        item.setItemType(4);
        item.setTrackArtist(result.artistName);

        if ("TR".equals(result.pandoraType)) {
            item.setItemType(5);
        } else if ("AR".equals(result.pandoraType)) {
            item.setItemType(3);
            item.setTrackArtist("");
        }
        // The name falls back from stationName to songName to artistName, and TextUtils.isEmpty
        // treats null and "" alike. Example: an AR entry with only artistName X ends as type 3,
        // artist "", name X.
        item.setTrackName(result.stationName);
        if (TextUtils.isEmpty(item.getTrackName())) {
            item.setTrackName(result.songName);
        }
        if (TextUtils.isEmpty(item.getTrackName())) {
            item.setTrackName(result.artistName);
        }

        // The token and the id fall back the same way: stationToken, else musicToken; stationId,
        // else pandoraId.
        item.setStationToken(result.getStationToken());
        if (TextUtils.isEmpty(item.getStationToken())) {
            item.setStationToken(result.musicToken);
        }
        item.setQuickMix(result.quickMix);
        item.setMyStation(isMyStation);
        item.setTrackImage(result.artUrl);
        item.setTrackId(result.stationId);
        if (TextUtils.isEmpty(item.getTrackId())) {
            item.setTrackId(result.pandoraId);
        }
        item.setAllowDelete(result.allowDelete);
        return item;
    }

    /**
     * Takes a given list with no envelope lookup. Items are never own stations and are flagged as
     * search items. A null list yields an empty one.
     */
    public LPPlayMusicList toSearchPlaylist(List<PandoraMusicResult> pandoraMusicResult) {
        LPPlayMusicList lpPlayMusicList = new LPPlayMusicList();
        LPPlayHeader header = new LPPlayHeader();
        header.setMediaSource("Pandora2");
        header.setMediaType("STATION-NETWORK");
        lpPlayMusicList.setHeader(header);
        lpPlayMusicList.setAccount(PandoraApi.instance.buildAccount());

        List list = new ArrayList<>();
        if (pandoraMusicResult != null) {
            for (PandoraMusicResult e : pandoraMusicResult) {
                LPPandoraPlayItem item = toPlayItem(e, false);
                if (item != null) {
                    item.setSearchItem(true);
                    list.add(item);
                }
            }
        }
        lpPlayMusicList.setList(list);
        return lpPlayMusicList;
    }

    /**
     * Returns null when there is no result. Otherwise only non-empty groups are set: songs as
     * tertiary, artists as primary, genre stations as secondary.
     */
    public PandoraMusicListHolder toSearchResult() {
        if (result != null) {
            PandoraMusicListHolder listHolder = new PandoraMusicListHolder();
            if (result.songs != null && !result.songs.isEmpty()) {
                LPPlayMusicList lpPlayMusicList = toSearchPlaylist(result.songs);
                listHolder.setTertiaryMusicList(lpPlayMusicList);
            }

            if (result.artists != null && !result.artists.isEmpty()) {
                LPPlayMusicList lpPlayMusicList = toSearchPlaylist(result.artists);
                listHolder.setPrimaryMusicList(lpPlayMusicList);
            }
            if (result.genreStations != null && !result.genreStations.isEmpty()) {
                LPPlayMusicList lpPlayMusicList = toSearchPlaylist(result.genreStations);
                listHolder.setSecondaryMusicList(lpPlayMusicList);
            }
            return listHolder;
        }
        return null;
    }


    public String getStationToken() {
        return stationToken;
    }

    public List<PandoraMusicResult> getStations() {
        return stations;
    }
}
