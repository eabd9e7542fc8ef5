/*
 * Maps one JSON response node of any shape onto a single Serializable model. Scalar keys become
 * String, long and boolean fields. Nested objects reuse this same class, as data, meta, links and
 * query do, and arrays of objects become lists of it. Keys whose shape varies are kept as untyped
 * Object. A caller reads the typed fields through the getters and turns an untyped field into
 * typed results by passing it to getResult or getResultList, which round-trip it through JSON.
 * Fields are independent: every setter stores its value as given, with no checks.
 */
package com.galsaza.view.pagesmsccontent.rhapsody.newapi.bean;

import com.google.gson.reflect.TypeToken;
import com.zentalia.lpmdpkit.utils.JsonUtils;

import java.io.Serializable;
import java.util.List;

/**
 * With Gson-style reflection mapping, field names are the JSON keys, so renaming a field changes
 * which key it reads. Java serialization of an instance succeeds only if every value held in the
 * Object and List fields is itself serializable.
 */
public class NapsterRequestResult implements Serializable {

    private String accountPartner;
    private String albumId;
    private String albumName;
    /**
     * Typed Object because the key's shape is not fixed: the parser stores its own generic
     * structure, such as a map for an object or a list for an array. Read it through getResult or
     * getResultList.
     */
    private Object albums;
    /**
     * 艺术家id
     */
    private String artistId;
    /**
     * 艺术家名称
     */
    private String artistName;
    private Object artists;
    private String author;
    /**
     * Primitive long fields keep Java's default 0 when nothing sets them, so 0 cannot be told
     * apart from a missing key.
     */
    private long bitrate;
    private Object blurbs;
    /**
     * Typed as this class, so the key is expected to hold a single JSON object rather than an
     * array; the same holds for every other self-typed field.
     */
    private NapsterRequestResult childGenres;
    private String contentId;
    private NapsterRequestResult contributingArtists;
    private String contributor;
    private NapsterRequestResult contributors;
    private String copyright;
    /**
     * Because this is already typed as this class, its contents can be read directly with getters,
     * with no getResult round trip.
     */
    private NapsterRequestResult data;
    private String date;
    private String dateFavorited;
    private String description;
    private long disc;
    private long discCount;
    private NapsterRequestResult discographies;
    /**
     * Unlike the other booleans this field has no "is" prefix, yet its getter is still isFavorite
     * and its setter setFavorite.
     */
    private boolean favorite;
    private long favoriteCount;
    private NapsterRequestResult favorites;
    /**
     * Each array element is mapped into this class, so only the keys declared here survive;
     * losslessFormats is mapped the same way.
     */
    private List<NapsterRequestResult> formats;
    private boolean freePlayCompliant;
    private Object genres;
    private long height; //图片
    private String href;
    private String id;
    /**
     * A list of plain strings, not of nested objects, so it needs no conversion; main is the same.
     */
    private List<String> ids;
    private String image;
    private String imageType;
    private Object images;
    private long index;
    /**
     * Boolean flags default to false when the key is absent. Their accessors drop the "is" prefix,
     * for example setAvailableInAtmos and isAvailableInAtmos, while the field name keeps it.
     */
    private boolean isAvailableInAtmos;
    private boolean isAvailableInHiRes;
    private boolean isDefault;
    private boolean isExplicit;
    private boolean isProtected;
    private boolean isSingle;
    private boolean isStreamable;
    private String isrc;
    private String label;
    /**
     * limit and offset are independent longs; nothing in this class checks them against
     * returnedCount or totalCount.
     */
    private long limit;
    private NapsterRequestResult links;
    private List<NapsterRequestResult> losslessFormats;
    private List<String> main;
    private String mainartist;
    private Object members;
    private NapsterRequestResult meta;
    private String modified;
    private String name;
    private String next;
    private long offset;
    private Object order;
    private String originallyReleased;
    private NapsterRequestResult parentGenres;
    /**
     * Held as a whole-number long, so any fractional part in the JSON value cannot be kept here.
     */
    private long playbackSeconds;
    private Object playlists;
    private Object posts;
    private String previewURL;
    private String primaryArtist;
    private String primaryMedia;
    private String privacy;
    private NapsterRequestResult query;
    private String released;
    private long returnedCount;
    private Object sampleArtists;
    /**
     * sampleBits and sampleRate are separate longs, with no relation enforced between them or with
     * bitrate.
     */
    private long sampleBits;
    private long sampleRate;
    private String shortcut;
    private Object status;
    private Object tags;
    /**
     * total and totalCount are distinct keys; neither is derived from the other, so each is 0
     * unless its own key is present.
     */
    private long total;
    private long totalCount;
    private long trackCount;
    private Object tracks;
    private String type;
    private String typeFavorited;
    private String upc;
    private String url;
    private long version;
    private long width; //图片

    public String getAccountPartner() {
        return accountPartner;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    /**
     * Returns the stored reference itself, not a copy, so a caller changing a map or list held
     * here changes this object.
     */
    public Object getAlbums() {
        return albums;
    }

    public String getArtistId() {
        return artistId;
    }

    public String getArtistName() {
        return artistName;
    }

    public Object getArtists() {
        return artists;
    }

    public String getAuthor() {
        return author;
    }

    public long getBitrate() {
        return bitrate;
    }

    public Object getBlurbs() {
        return blurbs;
    }

    public NapsterRequestResult getChildGenres() {
        return childGenres;
    }

    public String getContentId() {
        return contentId;
    }

    public NapsterRequestResult getContributingArtists() {
        return contributingArtists;
    }

    public String getContributor() {
        return contributor;
    }

    public NapsterRequestResult getContributors() {
        return contributors;
    }

    public String getCopyright() {
        return copyright;
    }

    public NapsterRequestResult getData() {
        return data;
    }

    public String getDate() {
        return date;
    }

    public String getDateFavorited() {
        return dateFavorited;
    }

    public String getDescription() {
        return description;
    }

    public long getDisc() {
        return disc;
    }

    public long getDiscCount() {
        return discCount;
    }

    public NapsterRequestResult getDiscographies() {
        return discographies;
    }

    public long getFavoriteCount() {
        return favoriteCount;
    }

    public NapsterRequestResult getFavorites() {
        return favorites;
    }

    /**
     * Returns the live list: adding to or removing from it alters this object's formats.
     */
    public List<NapsterRequestResult> getFormats() {
        return formats;
    }

    public Object getGenres() {
        return genres;
    }

    public long getHeight() {
        return height;
    }

    public String getHref() {
        return href;
    }

    public String getId() {
        return id;
    }

    public List<String> getIds() {
        return ids;
    }

    public String getImage() {
        return image;
    }

    public String getImageType() {
        return imageType;
    }

    public Object getImages() {
        return images;
    }

    public long getIndex() {
        return index;
    }

    public String getIsrc() {
        return isrc;
    }

    public String getLabel() {
        return label;
    }

    public long getLimit() {
        return limit;
    }

    public NapsterRequestResult getLinks() {
        return links;
    }

    public List<NapsterRequestResult> getLosslessFormats() {
        return losslessFormats;
    }

    public List<String> getMain() {
        return main;
    }

    public String getMainartist() {
        return mainartist;
    }

    public Object getMembers() {
        return members;
    }

    public NapsterRequestResult getMeta() {
        return meta;
    }

    public String getModified() {
        return modified;
    }

    public String getName() {
        return name;
    }

    public String getNext() {
        return next;
    }

    public long getOffset() {
        return offset;
    }

    public Object getOrder() {
        return order;
    }

    public String getOriginallyReleased() {
        return originallyReleased;
    }

    public NapsterRequestResult getParentGenres() {
        return parentGenres;
    }

    public long getPlaybackSeconds() {
        return playbackSeconds;
    }

    public Object getPlaylists() {
        return playlists;
    }

    public Object getPosts() {
        return posts;
    }

    public String getPreviewURL() {
        return previewURL;
    }

    public String getPrimaryArtist() {
        return primaryArtist;
    }

    public String getPrimaryMedia() {
        return primaryMedia;
    }

    public String getPrivacy() {
        return privacy;
    }

    public NapsterRequestResult getQuery() {
        return query;
    }

    public String getReleased() {
        return released;
    }

    /**
     * 将任意对象经 JSON 转换为 NapsterRequestResult
     */
    public NapsterRequestResult getResult(Object o) {
        // Serializes o and parses the text back as this class; the receiver's own fields are never
        // read. For example, a map {"id":"a1","name":"x"} held in getTracks() comes back as a new
        // object whose getId() is "a1" and getName() is "x". Keys with no matching field are
        // dropped.
        return JsonUtils.fromJson(JsonUtils.toJson(o), NapsterRequestResult.class);
    }

    /**
     * 将任意对象经 JSON 转换为 NapsterRequestResult 列表
     */
    public List<NapsterRequestResult> getResultList(Object o) {
        // The anonymous TypeToken subclass keeps the element type List<NapsterRequestResult> past
        // erasure, so each element becomes this class and not a generic map. o is expected to
        // serialize to a JSON array.
        return JsonUtils.fromJsonList(JsonUtils.toJson(o), new TypeToken<List<NapsterRequestResult>>() {});
    }

    public long getReturnedCount() {
        return returnedCount;
    }

    public Object getSampleArtists() {
        return sampleArtists;
    }

    public long getSampleBits() {
        return sampleBits;
    }

    public long getSampleRate() {
        return sampleRate;
    }

    public String getShortcut() {
        return shortcut;
    }

    public Object getStatus() {
        return status;
    }

    public Object getTags() {
        return tags;
    }

    public long getTotal() {
        return total;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public long getTrackCount() {
        return trackCount;
    }

    public Object getTracks() {
        return tracks;
    }

    public String getType() {
        return type;
    }

    public String getTypeFavorited() {
        return typeFavorited;
    }

    public String getUpc() {
        return upc;
    }

    public String getUrl() {
        return url;
    }

    public long getVersion() {
        return version;
    }

    public long getWidth() {
        return width;
    }

    /**
     * Reads the field isAvailableInAtmos; the accessor omits the prefix, unlike the field.
     */
    public boolean isAvailableInAtmos() {
        return isAvailableInAtmos;
    }

    public boolean isAvailableInHiRes() {
        return isAvailableInHiRes;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isExplicit() {
        return isExplicit;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public boolean isFreePlayCompliant() {
        return freePlayCompliant;
    }

    public boolean isProtected() {
        return isProtected;
    }

    public boolean isSingle() {
        return isSingle;
    }

    public boolean isStreamable() {
        return isStreamable;
    }

    public void setAccountPartner(String accountPartner) {
        this.accountPartner = accountPartner;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public void setAlbums(Object albums) {
        this.albums = albums;
    }

    public void setArtistId(String artistId) {
        this.artistId = artistId;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public void setArtists(Object artists) {
        this.artists = artists;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * Writes isAvailableInAtmos; the setter name drops the prefix, so searching for
     * "setIsAvailableInAtmos" finds nothing.
     */
    public void setAvailableInAtmos(boolean isAvailableInAtmos) {
        this.isAvailableInAtmos = isAvailableInAtmos;
    }

    public void setAvailableInHiRes(boolean isAvailableInHiRes) {
        this.isAvailableInHiRes = isAvailableInHiRes;
    }

    public void setBitrate(long bitrate) {
        this.bitrate = bitrate;
    }

    public void setBlurbs(Object blurbs) {
        this.blurbs = blurbs;
    }

    public void setChildGenres(NapsterRequestResult childGenres) {
        this.childGenres = childGenres;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setContributingArtists(NapsterRequestResult contributingArtists) {
        this.contributingArtists = contributingArtists;
    }

    public void setContributor(String contributor) {
        this.contributor = contributor;
    }

    public void setContributors(NapsterRequestResult contributors) {
        this.contributors = contributors;
    }

    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    /**
     * Stores the reference as given; passing this object itself would make data point back to its
     * owner.
     */
    public void setData(NapsterRequestResult data) {
        this.data = data;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDateFavorited(String dateFavorited) {
        this.dateFavorited = dateFavorited;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisc(long disc) {
        this.disc = disc;
    }

    public void setDiscCount(long discCount) {
        this.discCount = discCount;
    }

    public void setDiscographies(NapsterRequestResult discographies) {
        this.discographies = discographies;
    }

    public void setExplicit(boolean isExplicit) {
        this.isExplicit = isExplicit;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }

    public void setFavoriteCount(long favoriteCount) {
        this.favoriteCount = favoriteCount;
    }

    public void setFavorites(NapsterRequestResult favorites) {
        this.favorites = favorites;
    }

    /**
     * Keeps the caller's list rather than a copy, so later changes to that list show through
     * getFormats.
     */
    public void setFormats(List<NapsterRequestResult> formats) {
        this.formats = formats;
    }

    public void setFreePlayCompliant(boolean freePlayCompliant) {
        this.freePlayCompliant = freePlayCompliant;
    }

    public void setGenres(Object genres) {
        this.genres = genres;
    }

    public void setHeight(long height) {
        this.height = height;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIds(List<String> ids) {
        this.ids = ids;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setImageType(String imageType) {
        this.imageType = imageType;
    }

    public void setImages(Object images) {
        this.images = images;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setIsrc(String isrc) {
        this.isrc = isrc;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setLimit(long limit) {
        this.limit = limit;
    }

    public void setLinks(NapsterRequestResult links) {
        this.links = links;
    }

    public void setLosslessFormats(List<NapsterRequestResult> losslessFormats) {
        this.losslessFormats = losslessFormats;
    }

    public void setMain(List<String> main) {
        this.main = main;
    }

    public void setMainartist(String mainartist) {
        this.mainartist = mainartist;
    }

    public void setMembers(Object members) {
        this.members = members;
    }

    public void setMeta(NapsterRequestResult meta) {
        this.meta = meta;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public void setOrder(Object order) {
        this.order = order;
    }

    public void setOriginallyReleased(String originallyReleased) {
        this.originallyReleased = originallyReleased;
    }

    public void setParentGenres(NapsterRequestResult parentGenres) {
        this.parentGenres = parentGenres;
    }

    public void setPlaybackSeconds(long playbackSeconds) {
        this.playbackSeconds = playbackSeconds;
    }

    public void setPlaylists(Object playlists) {
        this.playlists = playlists;
    }

    public void setPosts(Object posts) {
        this.posts = posts;
    }

    public void setPreviewURL(String previewURL) {
        this.previewURL = previewURL;
    }

    public void setPrimaryArtist(String primaryArtist) {
        this.primaryArtist = primaryArtist;
    }

    public void setPrimaryMedia(String primaryMedia) {
        this.primaryMedia = primaryMedia;
    }

    public void setPrivacy(String privacy) {
        this.privacy = privacy;
    }

    public void setProtected(boolean isProtected) {
        this.isProtected = isProtected;
    }

    public void setQuery(NapsterRequestResult query) {
        this.query = query;
    }

    public void setReleased(String released) {
        this.released = released;
    }

    public void setReturnedCount(long returnedCount) {
        this.returnedCount = returnedCount;
    }

    public void setSampleArtists(Object sampleArtists) {
        this.sampleArtists = sampleArtists;
    }

    public void setSampleBits(long sampleBits) {
        this.sampleBits = sampleBits;
    }

    public void setSampleRate(long sampleRate) {
        this.sampleRate = sampleRate;
    }

    public void setShortcut(String shortcut) {
        this.shortcut = shortcut;
    }

    public void setSingle(boolean isSingle) {
        this.isSingle = isSingle;
    }

    public void setStatus(Object status) {
        this.status = status;
    }

    public void setStreamable(boolean isStreamable) {
        this.isStreamable = isStreamable;
    }

    public void setTags(Object tags) {
        this.tags = tags;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public void setTrackCount(long trackCount) {
        this.trackCount = trackCount;
    }

    public void setTracks(Object tracks) {
        this.tracks = tracks;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeFavorited(String typeFavorited) {
        this.typeFavorited = typeFavorited;
    }

    public void setUpc(String upc) {
        this.upc = upc;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    /**
     * Like every setter here, accepts any long, negative values included, with no check against
     * height.
     */
    public void setWidth(long width) {
        this.width = width;
    }
}
