/*
 * Extends LPPlayItem with links to related items (parent, album, artist, playlist actions,
 * collection, synchronize), a list of tag strings in contains, and sort and search metadata. Most
 * boolean queries scan contains: the collection checks match substrings, while the others require
 * an exact tag. getSortList and getOrderUrl both read the sort DeezerResult, one building an
 * ordered list of sort choices and the other filling an order into a URL template. setAlbum and
 * setArtist also copy the linked item's name and id into inherited LPPlayItem fields. cloneItem
 * copies the item by a JSON round trip.
 */
package com.zentalia.lpmsdeezer.bean;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.utils.JsonUtils;

import java.text.DecimalFormat;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class LPDeezerPlayItem extends LPPlayItem {
    /**
     * May be null; getFatherItem then reports this item as its own parent.
     */
    private LPDeezerPlayItem fatherItem;
    private LPDeezerPlayItem playlistInsert;
    private LPDeezerPlayItem playlistRemove;
    private String creator;
    private String releaseDate;
    private long followers;

    private boolean isGenre;
    private boolean isCanPly;
    private boolean isCreatePlaylist;
    private LPDeezerPlayItem playlistDelete;


    private boolean isLogoutItem;
    private String searchUrl;

    private LPDeezerPlayItem collection;
    private LPDeezerPlayItem album;
    private LPDeezerPlayItem artist;
    private boolean status;
    private LPDeezerPlayItem synchronize;

    /**
     * Tag list read by the is* checks and showRadioGroup; null is treated as having no tags.
     */
    private List<String> contains;
    private String description;
    private BehaviourDTO behaviour;

    private int size;
    private int position;

    /**
     * Supplies the URL template, placeholder and values that getOrderUrl and getSortList read.
     */
    private DeezerResult sort;

    private DeezerResult searchField;

    private boolean isSearchType;


    /**
     * Copies via a JsonUtils JSON round trip. If parsing returns null, the original instance is
     * returned instead of a copy.
     */
    public LPDeezerPlayItem cloneItem() {
        LPDeezerPlayItem tl = JsonUtils.fromJson(JsonUtils.toJson(this), LPDeezerPlayItem.class);
        if (tl == null) {
            tl = this;
        }
        return tl;
    }

    public LPDeezerPlayItem getAlbum() {
        return album;
    }

    public LPDeezerPlayItem getArtist() {
        return artist;
    }

    public BehaviourDTO getBehaviour() {
        return behaviour;
    }

    public LPDeezerPlayItem getCollection() {
        return collection;
    }

    public List<String> getContains() {
        return contains;
    }

    public String getCreator() {
        return creator;
    }

    public String getDescription() {
        return description;
    }

    public LPDeezerPlayItem getFatherItem() {
        // Never returns null, so a root item is its own parent. Code walking up the chain must
        // stop when the result equals the current item, or it will loop forever.
        return fatherItem != null ? fatherItem : this;
    }

    public long getFollowers() {
        return followers;
    }

    /**
     * Only positive counts get the "#,###" grouping, e.g. 1234567 becomes "1,234,567" where the
     * default locale groups with commas. Zero and negatives come back as plain digits, e.g. "0" or
     * "-5".
     */
    public String getFormatFollowers() {
        String formatFollowers = String.valueOf(followers);
        if (followers > 0) {
            DecimalFormat df3 = new DecimalFormat();
            df3.applyPattern("#,###");
            formatFollowers = df3.format(Double.parseDouble(String.valueOf(followers)));
        }
        return formatFollowers;
    }

    /**
     * When sort has a non-empty URL, every occurrence of sort.getReplace() in it is replaced by
     * order. For example, template "list?o=ORD" with replace "ORD" and order "title" gives
     * "list?o=title". String.replace throws on a null target or replacement, so getReplace() and
     * order must be non-null on this path.
     */
    public String getOrderUrl(String order) {
        String trackUrl;
        if (sort != null && !TextUtils.isEmpty(sort.getUrl())) {
            trackUrl = sort.getUrl().replace(sort.getReplace(), order);
        } else {
            // Without a sort template the order argument is ignored and the inherited track URL is
            // returned.
            trackUrl = super.getTrackUrl();
        }
        return trackUrl;
    }

    public LPDeezerPlayItem getPlaylistDelete() {
        return playlistDelete;
    }

    public LPDeezerPlayItem getPlaylistInsert() {
        return playlistInsert;
    }

    public LPDeezerPlayItem getPlaylistRemove() {
        return playlistRemove;
    }

    public int getPosition() {
        return position;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public DeezerResult getSearchField() {
        return searchField;
    }

    /**
     * A null or empty searchUrl falls back to getTrackUrl.
     */
    public String getSearchUrl() {
        if (TextUtils.isEmpty(searchUrl)) {
            return getTrackUrl();
        }
        return searchUrl;
    }

    public int getSize() {
        return size;
    }

    public DeezerResult getSort() {
        return sort;
    }

    /**
     * Returns null rather than an empty list when sort, its values, the JSON or the parsed map is
     * missing or empty. The values are round-tripped through JSON into a String-to-String map. The
     * "-added" entry is moved to the front, "default" to the back, and all others keep the map's
     * iteration order. For example, keys title, -added, default, artist give -added, title,
     * artist, default.
     */
    public LinkedList<LPDeezerSortItem> getSortList() {
        LinkedList<LPDeezerSortItem> sortList = null;
        if (sort != null && sort.getValues() != null) {
            String json = JsonUtils.toJson(sort.getValues());
            if (!TextUtils.isEmpty(json)) {
                Map<String, String> sortMap = JsonUtils.fromJsonType(json, new TypeToken<Map<String, String>>() {

                });
                if (sortMap != null && !sortMap.isEmpty()) {
                    // These two are held aside during the loop so their final positions do not
                    // depend on where they appear in the map.
                    LPDeezerSortItem added = null, def = null;
                    sortList = new LinkedList<>();
                    for (Map.Entry<String, String> e : sortMap.entrySet()) {
                        if ("-added".equals(e.getKey())) {
                            added = new LPDeezerSortItem(e.getKey(), e.getValue());
                        } else if ("default".equals(e.getKey())) {
                            def = new LPDeezerSortItem(e.getKey(), e.getValue());
                        } else {
                            sortList.add(new LPDeezerSortItem(e.getKey(), e.getValue()));
                        }
                    }
                    if (added != null) {
                        sortList.addFirst(added);
                    }
                    if (def != null) {
                        sortList.addLast(def);
                    }
                }
            }
        }
        return sortList;
    }

    /**
     * Maps item type 5 to step 1, types 4 and 8 to step 0, and every other type to step 2.
     */
    @Override
    public int getStepType() {
        int type;
        if (getItemType() == 5) {
            type = 1;
        } else {
            if (getItemType() == 4 || getItemType() == 8) {
                type = 0;
            } else {
                type = 2;
            }
        }
        return type;
    }

    public LPDeezerPlayItem getSynchronize() {
        return synchronize;
    }

    public boolean isCanPly() {
        return isCanPly;
    }

    /**
     * Substring match, so "collection:tracks" and "collection:mixes" both count, but the bare tag
     * "collection" does not; that exact tag is what isMyLibrary checks.
     */
    public boolean isCollectionItem() {
        boolean isCollection = false;
        if (contains != null) {
            for (String s : contains) {
                if (!TextUtils.isEmpty(s) && s.contains("collection:")) {
                    isCollection = true;
                    break;
                }
            }
        }
        return isCollection;
    }

    /**
     * Any tag containing "collection:mixes" also makes isCollectionItem true.
     */
    public boolean isCollectionMixes() {
        boolean isCollectionTracks = false;
        if (contains != null) {
            for (String s : contains) {
                if (!TextUtils.isEmpty(s) && s.contains("collection:mixes")) {
                    isCollectionTracks = true;
                    break;
                }
            }
        }
        return isCollectionTracks;
    }

    /**
     * Any tag containing "collection:tracks" also makes isCollectionItem true.
     */
    public boolean isCollectionTracks() {
        boolean isCollectionTracks = false;
        if (contains != null) {
            for (String s : contains) {
                if (!TextUtils.isEmpty(s) && s.contains("collection:tracks")) {
                    isCollectionTracks = true;
                    break;
                }
            }
        }
        return isCollectionTracks;
    }

    /**
     * Exact match only, unlike the collection checks. A null entry cannot match because equals is
     * called on the literal.
     */
    public boolean isContentTracks() {
        boolean isContentTracks = false;
        if (contains != null) {
            for (String s : contains) {
                if ("content:tracks".equals(s)) {
                    isContentTracks = true;
                    break;
                }
            }
        }
        return isContentTracks;
    }

    public boolean isCreatePlaylist() {
        return isCreatePlaylist;
    }

    /**
     * True only when some tag equals the flow literal exactly.
     */
    public boolean isFlow() {
        boolean isFlow = false;
        if (contains != null) {
            for (String s : contains) {
                if ("deezer:flow".equals(s)) {
                    isFlow = true;
                    break;
                }
            }
        }
        return isFlow;
    }

    public boolean isGenre() {
        return isGenre;
    }

    public boolean isLogoutItem() {
        return isLogoutItem;
    }

    /**
     * Exact "content:mixes" tag; "collection:mixes" is checked separately by isCollectionMixes.
     */
    public boolean isMix() {
        boolean isMix = false;
        if (contains != null) {
            for (String s : contains) {
                if ("content:mixes".equals(s)) {
                    isMix = true;
                    break;
                }
            }
        }
        return isMix;
    }

    /**
     * Exact "collection" tag only, so prefixed tags like "collection:tracks" do not count here.
     */
    public boolean isMyLibrary() {
        boolean isMyLibrary = false;
        if (contains != null) {
            for (String s : contains) {
                if ("collection".equals(s)) {
                    isMyLibrary = true;
                    break;
                }
            }
        }
        return isMyLibrary;
    }


    public boolean isSearchType() {
        return isSearchType;
    }

    public boolean isStatus() {
        return status;
    }

    /**
     * A non-null album also sets the inherited album name and id from its track name and id.
     * Passing null clears only this reference and leaves the earlier album name and id in place.
     */
    public void setAlbum(LPDeezerPlayItem album) {
        if (album != null) {
            setAlbumName(album.getTrackName());
            setAlbumId(album.getTrackId());
        }
        this.album = album;
    }

    /**
     * Works like setAlbum: a non-null artist sets the inherited artist name and id, while null
     * leaves them unchanged.
     */
    public void setArtist(LPDeezerPlayItem artist) {
        if (artist != null) {
            setTrackArtist(artist.getTrackName());
            setArtistId(artist.getTrackId());
        }
        this.artist = artist;
    }

    public void setBehaviour(BehaviourDTO behaviour) {
        this.behaviour = behaviour;
    }

    public void setCanPly(boolean canPly) {
        isCanPly = canPly;
    }

    public void setCollection(LPDeezerPlayItem collection) {
        this.collection = collection;
    }

    public void setContains(List<String> contains) {
        this.contains = contains;
    }

    public void setCreatePlaylist(boolean createPlaylist) {
        isCreatePlaylist = createPlaylist;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFatherItem(LPDeezerPlayItem fatherItem) {
        this.fatherItem = fatherItem;
    }

    public void setFollowers(long followers) {
        this.followers = followers;
    }


    public void setGenre(boolean genre) {
        isGenre = genre;
    }

    public void setLogoutItem(boolean logoutItem) {
        isLogoutItem = logoutItem;
    }

    public void setPlaylistDelete(LPDeezerPlayItem playlistDelete) {
        this.playlistDelete = playlistDelete;
    }

    public void setPlaylistInsert(LPDeezerPlayItem playlistInsert) {
        this.playlistInsert = playlistInsert;
    }

    public void setPlaylistRemove(LPDeezerPlayItem playlistRemove) {
        this.playlistRemove = playlistRemove;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setSearchField(DeezerResult searchField) {
        this.searchField = searchField;
    }

    public void setSearchType(boolean searchType) {
        isSearchType = searchType;
    }

    public void setSearchUrl(String searchUrl) {
        this.searchUrl = searchUrl;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setSort(DeezerResult sort) {
        this.sort = sort;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setSynchronize(LPDeezerPlayItem synchronize) {
        this.synchronize = synchronize;
    }

    /**
     * True only when contains holds the exact tag "charts".
     */
    public boolean showRadioGroup() {
        boolean isCharts = false;
        if (contains != null) {
            for (String s : contains) {
                if ("charts".equals(s)) {
                    isCharts = true;
                    break;
                }
            }
        }
        return isCharts;
    }
}
