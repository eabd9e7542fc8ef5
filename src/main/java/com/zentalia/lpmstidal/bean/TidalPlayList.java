/*
 * Models one page of a Tidal listing response and turns it into the player's list format. The
 * getLPPlayMusicList entry point fills a header from the page's limit, offset and total and from
 * the parent item, then walks the raw items. Each entry is first unwrapped to its nested item or
 * playlist, filtered on streaming rights, and converted by ItemsBean.getTidalPlayItem. ItemsBean
 * serves as a track, album, artist, playlist, mix, creator and metadata record alike, so most of
 * its fields are empty for any given entry and the conversion picks values by falling back through
 * them.
 */
package com.zentalia.lpmstidal.bean;

import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.tidal.TidalManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Paging fields limit, offset and totalNumberOfItems come straight from the response and drive the
 * header's page size, total and next-page offset; items holds the raw entries of this page.
 */
public class TidalPlayList {
    private int limit;
    private int offset;
    private int totalNumberOfItems;
    private String type;
    private ItemsBean value;
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    /**
     * Builds the list for one page: parentPlayItem supplies the header's id, title, type and
     * father item, url is both the header's search URL and the URL handed to each child, and path
     * and layoutType go into the header unchanged. A null parentPlayItem fails at the first getter
     * call.
     */
    public LPPlayMusicList getLPPlayMusicList(TidalPlayItem parentPlayItem, String layoutType, String headLessItemTitle, String path, String url){
        LPPlayMusicList musicList = new LPPlayMusicList();
        TidalHeader header = new TidalHeader();
        header.setMediaSource("Tidal");
        header.setMediaType("SONGLIST-NETWORK");
        // The page size shown to the list is the response's limit, not the number of items that
        // survive filtering below.
        header.setPerPage(limit);
        header.setHeadLessTitle(headLessItemTitle);
        header.setHeadId(parentPlayItem.getTrackId());
        // The header carries the total as a string, taken from the response rather than counted
        // from items.
        header.setTotalTracks(String.valueOf(totalNumberOfItems));
        header.setHeadTitle(parentPlayItem.getTrackName());
        header.setSearchUrl(url);
        header.setLayoutType(layoutType);
        header.setHeadType(parentPlayItem.getItemType());
        header.setPath(path);
        header.setFatherPlayItem(parentPlayItem.clone());
        // The account is rebuilt from the shared TidalManager on every call, so the list reflects
        // whoever is signed in at conversion time.
        musicList.setAccount(TidalManager.getInstance().buildAccount());
        List list = new ArrayList<>();
        // The next page starts right after this one: offset 20 with limit 10 gives 30, whether or
        // not every item was kept.
        header.setNextPageOffset(offset+limit);
        // A null or empty items list still returns a list with a full header and an empty body.
        if (items!=null && !items.isEmpty()){
            // position counts only the kept items, while i counts every raw entry, so the two
            // drift apart once an entry is skipped.
            int position = 0;
            for (int i = 0; i < items.size(); i++) {
                ItemsBean itemsBean = items.get(i);
                if (itemsBean!=null){
                    // Wrapper entries hold the real record under item or playlist; the wrapper's
                    // own type is read before unwrapping because only the wrapper says "video".
                    if(itemsBean.getItem()!=null){
                        if("video".equals(itemsBean.getType())){
                            // Tagging the inner record as "Music Video" makes getTidalPlayItem
                            // mark it as a video with item type 5.
                            itemsBean.getItem().setType("Music Video");
                        }
                        itemsBean = itemsBean.getItem();
                    }else if(itemsBean.getPlaylist()!=null){
                        itemsBean = itemsBean.getPlaylist();
                    }
                    // Non-track entries are always kept; a track is kept if its own allowStreaming
                    // flag is set or if the manager reports streaming as not allowed. A track with
                    // no URL counts as non-track here.
                    if (!itemsBean.isTrackItem() || itemsBean.isAllowStreaming() || !TidalManager.getInstance().isAllowStreaming()){
                        // The post-increment hands out 0, 1, 2... to kept items only;
                        // getTidalPlayItem adds one, so display positions start at 1.
                        TidalPlayItem playItem = itemsBean.getTidalPlayItem(position++,url);
                        // realPos records where the entry sat in the full server listing: with
                        // offset 20 and the second of three entries dropped, the kept ones get
                        // positions 1 and 2 but realPos 20 and 22.
                        playItem.setRealPos(offset+i);
                        list.add(playItem);
                    }
                }
            }
        }
        musicList.setHeader(header);
        musicList.setList(list);
        return musicList;
    }

    /**
     * Shorthand with an empty headless title and the parent's own path as the header path.
     */
    public LPPlayMusicList getLPPlayMusicList(TidalPlayItem parentPlayItem, String layoutType, String url){
        return getLPPlayMusicList(parentPlayItem,layoutType,"",parentPlayItem.getPath(),url);
    }

    public int getLimit() {
        return limit;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotalNumberOfItems() {
        return totalNumberOfItems;
    }

    public String getType() {
        return type;
    }

    public ItemsBean getValue() {
        return value;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotalNumberOfItems(int totalNumberOfItems) {
        this.totalNumberOfItems = totalNumberOfItems;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setValue(ItemsBean value) {
        this.value = value;
    }

    /**
     * One shape for every kind of Tidal record; which fields are set depends on the entry, and
     * nested records (album, artist, creator, mediaMetadata, item, playlist) reuse this same
     * class.
     */
    public static class ItemsBean {
        private ItemsBean item;
        private ItemsBean playlist;
        /**
         * id arrives as an untyped value, so a numeric id may be a Double or something else; getId
         * normalises it to a string.
         */
        private Object id;
        private String uuid;
        private String title;
        private String name;
        private String url;
        private String image;
        private String lastUpdated;
        private String type;
        /**
         * Recursive lists of the same bean let the artist and promoted-artist arrays parse without
         * a separate type.
         */
        private List<ItemsBean> promotedArtists;
        private int numberOfVideos;
        private boolean hasTracks;
        private boolean hasVideos;
        private boolean explicit;
        private int duration;
        private int popularity;
        private boolean premiumStreamingOnly;
        private int trackNumber;
        private int volumeNumber;
        private String releaseDate;
        private String copyright;
        private Object lastItemAddedAt;
        private String streamStartDate;
        private boolean allowStreaming;
        private boolean streamReady;
        private String audioQuality;
        private double peak;
        private double replayGain;
        private Object version;
        private String path;
        private boolean editable;
        private String created;
        private Object squareImage;
        private String imageId;
        private Object description;
        private int numberOfTracks;
        private String picture;
        private String cover;
        private boolean publicPlaylist;
        private ImagesBean images;
        private Object cut;
        private String upc;
        private ItemsBean artist;
        private List<ItemsBean> artists;
        //tag信息
        private ItemsBean mediaMetadata;
        private List<String> audioModes;
        private String isrc;
        private ItemsBean album;
        private Object videoCover;
        private ItemsBean creator;

        private List<String> tags;

        private boolean hasAlbums;
        private boolean hasArtists;
        private boolean hasPlaylists;

        //混音
        private TidalMixBean mixes;

        private int numberOfVolumes;

        /**
         * Derives the item kind from the record's own URL by the first path segment found in this
         * order: "/track/" gives 5, "/playlist/" 1, "/album/" 2, "/artist/" 3, anything else or an
         * empty URL 0. A URL containing both "/track/" and "/album/" yields 5 because track is
         * tested first.
         */
        private int getItemType(String url){
            if (!TextUtils.isEmpty(url)){
                if(url.contains("/track/")){
                    return 5;
                }else if(url.contains("/playlist/")){
                    return 1;
                }else if(url.contains("/album/")){
                    return 2;
                }else if(url.contains("/artist/")){
                    return 3;
                }else {
                    return 0;
                }
            }else {
                return 0;
            }
        }

        public ItemsBean getAlbum() {
            return album;
        }

        public ItemsBean getArtist() {
            return artist;
        }

        public List<ItemsBean> getArtists() {
            return artists;
        }

        public List<String> getAudioModes() {
            return audioModes;
        }

        public String getAudioQuality() {
            return audioQuality;
        }

        public String getCopyright() {
            return copyright;
        }

        public String getCover() {
            return cover;
        }

        public String getCreated() {
            return created;
        }

        public ItemsBean getCreator() {
            return creator;
        }

        public Object getCut() {
            return cut;
        }

        public Object getDescription() {
            return description;
        }

        public int getDuration() {
            return duration;
        }

        /**
         * A numeric id stored as a Double is cut to its long value so it prints without a decimal
         * point: 12345678.0 becomes "12345678". Any other object goes through String.valueOf, so a
         * missing id comes back as the text "null" rather than null.
         */
        public String getId() {
            if (id instanceof Double){
                return String.valueOf(((Double) id).longValue());
            }else  {
                return String.valueOf(id);
            }
        }

        public String getImage() {
            return image;
        }

        public String getImageId() {
            return imageId;
        }

        public String getIsrc() {
            return isrc;
        }

        public ItemsBean getItem() {
            return item;
        }

        public Object getLastItemAddedAt() {
            return lastItemAddedAt;
        }

        public String getLastUpdated() {
            return lastUpdated;
        }

        public ItemsBean getMediaMetadata() {
            return mediaMetadata;
        }

        public TidalMixBean getMixes() {
            return mixes;
        }

        public String getName() {
            return name;
        }

        public int getNumberOfTracks() {
            return numberOfTracks;
        }

        public int getNumberOfVideos() {
            return numberOfVideos;
        }

        public int getNumberOfVolumes() {
            return numberOfVolumes;
        }

        public String getPath() {
            return path;
        }

        public double getPeak() {
            return peak;
        }

        public String getPicture() {
            return picture;
        }

        public ItemsBean getPlaylist() {
            return playlist;
        }

        public int getPopularity() {
            return popularity;
        }

        public List<ItemsBean> getPromotedArtists() {
            return promotedArtists;
        }

        public String getReleaseDate() {
            return releaseDate;
        }

        public double getReplayGain() {
            return replayGain;
        }

        public Object getSquareImage() {
            return squareImage;
        }

        public String getStreamStartDate() {
            return streamStartDate;
        }

        public List<String> getTags() {
            return tags;
        }

        /**
         * Converts this record into a player item. position is the zero-based index among kept
         * entries and url is the listing URL, stored as the track URL, not this record's own url
         * field.
         */
        public TidalPlayItem getTidalPlayItem(int position, String url){
            TidalPlayItem playItem = new TidalPlayItem();
            // The type string decides first: "Music Video" forces item type 5 and the video flag,
            // "DAILY_MIX" forces type 1 and the mix flag, and only other types fall back to the
            // URL-based guess. Both comparisons ignore case.
            if ("Music Video".equalsIgnoreCase(type)){
                playItem.setVideo(true);
                playItem.setItemType(5);
            }else if("DAILY_MIX".equalsIgnoreCase(type)){
                playItem.setMix(true);
                playItem.setItemType(1);
            }else{
                playItem.setItemType(getItemType(this.url));
            }
            // Track and video counts are added so a playlist of 40 tracks and 3 videos reports 43.
            playItem.setNumberOfTracks(numberOfTracks+numberOfVideos);
            // Only an exact, case-sensitive "USER" type marks a user playlist.
            playItem.setUserPlaylist("USER".equals(type));
            // title wins over name; name is only used when title is null or empty.
            playItem.setTrackName(TextUtils.isEmpty(title)?name:title);
            // Type-1 items take their id from uuid unless they are mixes, which use the numeric
            // id; albums and artists switch layout to "Reveal" and playlists to "intact", while
            // every other type keeps the default layout.
            if(playItem.getItemType()==1){
                if (playItem.isMix()){
                    playItem.setTrackId(getId());
                }else  {
                    playItem.setTrackId(uuid);
                }
                playItem.setLayoutType("intact");
            }else if(playItem.getItemType()==3 ||playItem.getItemType()==2){
                playItem.setTrackId(getId());
                playItem.setLayoutType("Reveal");
            }else {
                playItem.setTrackId(getId());
            }

            playItem.setReleaseDate(releaseDate);
            playItem.setCopyright(copyright);
            playItem.setPath(path);
            playItem.setHasAlbums(hasAlbums);
            playItem.setHasArtists(hasArtists);
            playItem.setHasPlaylists(hasPlaylists);
            playItem.setHasTracks(hasTracks);
            playItem.setTrackUrl(url);
            // Stored position is one-based.
            playItem.setPosition(position+1);
            playItem.setExplicit(explicit);
            // A single "LOSSLESS" tag marks the item high quality; any other non-empty tag list,
            // including one holding LOSSLESS plus more, marks it max instead. No tags leaves both
            // flags untouched.
            if (mediaMetadata!=null && mediaMetadata.getTags()!=null && !mediaMetadata.getTags().isEmpty()){
                if (mediaMetadata.getTags().size()==1 && mediaMetadata.getTags().contains("LOSSLESS")){
                    playItem.setHigh(true);
                }else {
                    playItem.setMax(true);
                }
            }
            playItem.setAudioModes(audioModes);
            playItem.setMixes(mixes);
            playItem.setAllowStreaming(allowStreaming);
            // The images set is tried small, then medium, then large; this is only a starting
            // value, because any of the image ids below replaces it.
            if (images!=null){
                if (!TextUtils.isEmpty(images.getS())){
                    playItem.setTrackImage(images.getS());
                }else if (!TextUtils.isEmpty(images.getM())){
                    playItem.setTrackImage(images.getM());
                }else if (!TextUtils.isEmpty(images.getL())){
                    playItem.setTrackImage(images.getL());
                }
            }
            // Image ids are turned into resource URLs by replacing every hyphen with a slash. The
            // first non-empty source wins in the order cover, the album's cover, image, picture,
            // imageId.
            if (!TextUtils.isEmpty(cover)){
                playItem.setTrackImage("https://resources.tidal.com/images/"+cover.replace("-", "/")+"/320x320.jpg");
            }else if (album!=null && !TextUtils.isEmpty(album.getCover())){
                playItem.setTrackImage("https://resources.tidal.com/images/"+album.getCover().replace("-", "/")+"/320x320.jpg");
            }else if (!TextUtils.isEmpty(image)){
                String endStr;
                // For the image field alone the size depends on path: no path gives a 480x320
                // picture, a path gives a square 320x320 one.
                if (TextUtils.isEmpty(path)){
                    endStr = "/480x320.jpg";
                }else {
                    endStr = "/320x320.jpg";
                }
                playItem.setTrackImage("https://resources.tidal.com/images/"+ this.image.replace("-", "/")+endStr);
            }else if(!TextUtils.isEmpty(picture)){
                playItem.setTrackImage("https://resources.tidal.com/images/"+picture.replace("-", "/")+"/320x320.jpg");
            }else if(!TextUtils.isEmpty(imageId)){
                playItem.setTrackImage("https://resources.tidal.com/images/"+imageId.replace("-", "/")+"/320x320.jpg");
            }
            // A single artist object takes priority; otherwise the artist list is joined with
            // commas, skipping null entries, and the artist id comes from the first entry, which
            // the check above requires to be non-null.
            if (artist!=null){
                playItem.setTrackArtist(artist.getName());
                playItem.setArtistId(artist.getId());
            }else if(artists!=null && !artists.isEmpty() && artists.get(0)!=null){
                StringBuilder stringBuilder = new StringBuilder();
                for (ItemsBean itemsBean:artists){
                    if (itemsBean!=null){
                        // The first non-null name starts the builder so no leading comma is
                        // written; later names are prefixed with ",".
                        if (stringBuilder.length()==0){
                            stringBuilder = new StringBuilder(itemsBean.getName());
                        }else {
                            stringBuilder.append(",").append(itemsBean.getName());
                        }
                    }
                }
                playItem.setTrackArtist(stringBuilder.toString());
                playItem.setArtistId(artists.get(0).getId());
            }
            playItem.setTrackDuration(duration);


            // Album title and id are copied only when an album record is present; otherwise they
            // stay at the play item's defaults.
            if (album!=null){
                playItem.setAlbumName(album.getTitle());
                playItem.setAlbumId(album.getId());
            }
            playItem.setCreateTime(created);
            return playItem;
        }

        public String getTitle() {
            return title;
        }

        public int getTrackNumber() {
            return trackNumber;
        }

        public String getType() {
            return type;
        }

        public String getUpc() {
            return upc;
        }

        public String getUrl() {
            return url;
        }

        public String getUuid() {
            return uuid;
        }

        public Object getVersion() {
            return version;
        }

        public Object getVideoCover() {
            return videoCover;
        }

        public int getVolumeNumber() {
            return volumeNumber;
        }

        public boolean isAllowStreaming() {
            return allowStreaming;
        }

        public boolean isEditable() {
            return editable;
        }

        public boolean isExplicit() {
            return explicit;
        }

        public boolean isHasAlbums() {
            return hasAlbums;
        }

        public boolean isHasArtists() {
            return hasArtists;
        }

        public boolean isHasPlaylists() {
            return hasPlaylists;
        }

        public boolean isHasTracks() {
            return hasTracks;
        }

        public boolean isHasVideos() {
            return hasVideos;
        }

        public boolean isPremiumStreamingOnly() {
            return premiumStreamingOnly;
        }

        public boolean isPublicPlaylist() {
            return publicPlaylist;
        }

        public boolean isStreamReady() {
            return streamReady;
        }

        /**
         * Track status rests only on this record's URL containing "/track/"; an empty or null URL
         * counts as not a track, which lets such entries pass the streaming filter in
         * getLPPlayMusicList.
         */
        public boolean isTrackItem(){
            if (!TextUtils.isEmpty(url))
            {
                return url.contains("/track/");
            }
            return false;
        }

        public void setAlbum(ItemsBean album) {
            this.album = album;
        }

        public void setAllowStreaming(boolean allowStreaming) {
            this.allowStreaming = allowStreaming;
        }

        public void setArtist(ItemsBean artist) {
            this.artist = artist;
        }

        public void setArtists(List<ItemsBean> artists) {
            this.artists = artists;
        }

        public void setAudioModes(List<String> audioModes) {
            this.audioModes = audioModes;
        }

        public void setAudioQuality(String audioQuality) {
            this.audioQuality = audioQuality;
        }

        public void setCopyright(String copyright) {
            this.copyright = copyright;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public void setCreator(ItemsBean creator) {
            this.creator = creator;
        }

        public void setCut(Object cut) {
            this.cut = cut;
        }

        public void setDescription(Object description) {
            this.description = description;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }

        public void setEditable(boolean editable) {
            this.editable = editable;
        }

        public void setExplicit(boolean explicit) {
            this.explicit = explicit;
        }

        public void setHasAlbums(boolean hasAlbums) {
            this.hasAlbums = hasAlbums;
        }

        public void setHasArtists(boolean hasArtists) {
            this.hasArtists = hasArtists;
        }

        public void setHasPlaylists(boolean hasPlaylists) {
            this.hasPlaylists = hasPlaylists;
        }

        public void setHasTracks(boolean hasTracks) {
            this.hasTracks = hasTracks;
        }

        public void setHasVideos(boolean hasVideos) {
            this.hasVideos = hasVideos;
        }

        public void setId(Object id) {
            this.id = id;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setImageId(String imageId) {
            this.imageId = imageId;
        }

        public void setIsrc(String isrc) {
            this.isrc = isrc;
        }

        public void setItem(ItemsBean item) {
            this.item = item;
        }

        public void setLastItemAddedAt(Object lastItemAddedAt) {
            this.lastItemAddedAt = lastItemAddedAt;
        }

        public void setLastUpdated(String lastUpdated) {
            this.lastUpdated = lastUpdated;
        }

        public void setMediaMetadata(ItemsBean mediaMetadata) {
            this.mediaMetadata = mediaMetadata;
        }

        public void setMixes(TidalMixBean mixes) {
            this.mixes = mixes;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNumberOfTracks(int numberOfTracks) {
            this.numberOfTracks = numberOfTracks;
        }

        public void setNumberOfVideos(int numberOfVideos) {
            this.numberOfVideos = numberOfVideos;
        }

        public void setNumberOfVolumes(int numberOfVolumes) {
            this.numberOfVolumes = numberOfVolumes;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public void setPeak(double peak) {
            this.peak = peak;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setPlaylist(ItemsBean playlist) {
            this.playlist = playlist;
        }

        public void setPopularity(int popularity) {
            this.popularity = popularity;
        }

        public void setPremiumStreamingOnly(boolean premiumStreamingOnly) {
            this.premiumStreamingOnly = premiumStreamingOnly;
        }

        public void setPromotedArtists(List<ItemsBean> promotedArtists) {
            this.promotedArtists = promotedArtists;
        }

        public void setPublicPlaylist(boolean publicPlaylist) {
            this.publicPlaylist = publicPlaylist;
        }

        public void setReleaseDate(String releaseDate) {
            this.releaseDate = releaseDate;
        }

        public void setReplayGain(double replayGain) {
            this.replayGain = replayGain;
        }

        public void setSquareImage(Object squareImage) {
            this.squareImage = squareImage;
        }

        public void setStreamReady(boolean streamReady) {
            this.streamReady = streamReady;
        }

        public void setStreamStartDate(String streamStartDate) {
            this.streamStartDate = streamStartDate;
        }

        public void setTags(List<String> tags) {
            this.tags = tags;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setTrackNumber(int trackNumber) {
            this.trackNumber = trackNumber;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setUpc(String upc) {
            this.upc = upc;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setVersion(Object version) {
            this.version = version;
        }

        public void setVideoCover(Object videoCover) {
            this.videoCover = videoCover;
        }

        public void setVolumeNumber(int volumeNumber) {
            this.volumeNumber = volumeNumber;
        }

        /**
         * Holds up to three image references, read by getTidalPlayItem in the order S, M, L; field
         * names match the response keys, so renaming them would break parsing by field name.
         */
        public static class ImagesBean {
            private String L;
            private String M;
            private String S;

            public String getL() {
                return L;
            }

            public String getM() {
                return M;
            }

            public String getS() {
                return S;
            }

            public void setL(String largeImage) {
                L = largeImage;
            }

            public void setM(String mediumImage) {
                M = mediumImage;
            }

            public void setS(String smallImage) {
                S = smallImage;
            }
        }
    }
}
