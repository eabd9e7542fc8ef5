/*
 * Holds the metadata for one TIDAL entry (track, album, artist, playlist, mix or video) on top of
 * the shared LPPlayItem fields, and derives display decisions from it. getAlbumsItem and
 * getArtistItem build new highlighted items from this item's album or artist fields.
 * isShowRadioGroup, isShowATOMS, isMyMusicItem and getStepType turn stored flags, codes and audio
 * modes into yes/no or type answers. update copies most state from another instance into this one.
 * clone makes a copy through a JSON round trip instead of Object.clone.
 */
package com.zentalia.lpmstidal.bean;

import android.text.TextUtils;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.tidal.TidalManager;

import java.util.List;

public class TidalPlayItem extends LPPlayItem implements Cloneable {
    private int numberOfTracks;
    /**
     * Only the exact, case-sensitive value "Reveal" changes behaviour here: isShowRadioGroup
     * returns false for it, and getAlbumsItem and getArtistItem set it.
     */
    private String layoutType = "intact";  //布局类型；Reveal高亮显示，intact普通显示
    private String path;    //路径
    private String releaseDate; //发布日期
    private String copyright;   //版权
    private boolean hasAlbums;  //是否有album
    private boolean hasArtists; //是否有artist
    private boolean hasPlaylists;   //是否有playlist
    private boolean hasTracks;  //是否有track
    private String checkedType; //選中的type
    private int position;    //当前播放的位置
    private boolean explicit;
    private boolean isMax;
    private boolean isHigh;
    private List<String> audioModes;
    private boolean isTrackRadio;
    private int realPos;    //当前播放的真实位置
    /**
     * Defaults to true, so a new item counts as streamable until it is set to false; update does
     * not copy this flag.
     */
    private boolean allowStreaming = true;  //是否可以播放
    private boolean isArtistRadio;  //是否是电台
    private int myMusicType;
    private boolean isMix; //是否是混合歌单
    private boolean isUserPlaylist; //该歌单是否是个人歌单
    private int imageRes;   //歌单每个群组的图片
    private boolean isVideo;    //是否是video
    private TidalMixBean mixes;
    //获取专辑的trackitem
    public TidalPlayItem getAlbumsItem() {
        // The result is a new item, not a view of this one: the album name and album id become its
        // track name and track id, it gets item type 2, and it keeps this item's artist. Every
        // other field keeps its default.
        TidalPlayItem item = new TidalPlayItem();
        item.setLayoutType("Reveal");
        item.setTrackName(getAlbumName());
        item.setItemType(2);
        item.setTrackId(getAlbumId());
        item.setTrackArtist(getTrackArtist());
        item.setArtistId(getArtistId());
        return item;
    }
    //获取艺术家的trackitem
    public TidalPlayItem getArtistItem() {
        // The artist name and artist id become the new item's track name and track id, with item
        // type 3. Unlike getAlbumsItem, no album or separate artist id is carried over.
        TidalPlayItem item = new TidalPlayItem();
        item.setLayoutType("Reveal");
        item.setTrackName(getTrackArtist());
        item.setItemType(3);
        item.setTrackId(getArtistId());
        return item;
    }
    //StepInfo item与普通item的分割
    @Override
    public int getStepType() {
        // Item type 5 maps to step type 1; every other item type, including the default, maps to
        // 2.
        if (getItemType() == 5)
            return 1;
        return 2;
    }
    public boolean isUserPlaylist() {
        return isUserPlaylist;
    }
    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }
    public String getCheckedType() {
        return checkedType;
    }
    public String getPath() {
        return path;
    }
    public String getLayoutType() {
        return layoutType;
    }
    public String getReleaseDate() {
        return releaseDate;
    }
    public String getReleaseYear(){
        if (!TextUtils.isEmpty(releaseDate)){
            // Keeps the text before the first '-', so "2019-05-03" gives "2019". A date with no
            // '-' is returned whole.
            int dash = releaseDate.indexOf("-");
            return dash < 0 ? releaseDate : releaseDate.substring(0, dash);
        }
        // A null or empty date gives "" rather than null, so callers can show the result directly.
        return "";
    }
    public String getBaseUrl(){
        return com.zentalia.tidal.url.TidalUrls.BASE_URL +path;
    }
    public String getCopyright() {
        return copyright;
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
    public boolean isShowRadioGroup(){
        // A Reveal item never shows the group, even when some of the has-flags are true. A new
        // item with the default "intact" layout and all flags false also returns false, because at
        // least one flag must be set.
        if ("Reveal".equals(layoutType)){
            return false;
        }
        return hasAlbums || hasArtists || hasPlaylists || hasTracks;
    }
    public int getPosition() {
        return position;
    }
    public boolean isExplicit() {
        return explicit;
    }
    public boolean isMax() {
        return isMax;
    }
    public boolean isHigh() {
        return isHigh;
    }
    public List<String> getAudioModes() {
        return audioModes;
    }
    public boolean isShowATOMS(){
       // All three conditions must hold: the list is non-null and non-empty, and TidalManager
       // reports Atmos support. The manager check sits behind the cheaper list checks because &&
       // evaluates left to right.
       if (this.audioModes != null && !this.audioModes.isEmpty() && TidalManager.getInstance().hasAtmos()){
           for(String audioMode : audioModes){
               String key = "DOLBY_ATMOS";
               // The match ignores case, so ["STEREO", "dolby_atmos"] returns true on the second
               // entry and stops there; a list with no such entry falls through to false.
               if (key.equalsIgnoreCase(audioMode)){
                    return true;
               }
           }
       }
       return false;
    }
    public boolean isTrackRadio() {
        return isTrackRadio;
    }
    public int getNumberOfTracks() {
        return numberOfTracks;
    }
    public void setLayoutType(String layoutType) {
        this.layoutType = layoutType;
    }
    public void setPath(String path) {
        this.path = path;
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
    public void setPosition(int position) {
        this.position = position;
    }
    public void setExplicit(boolean explicit) {
        this.explicit = explicit;
    }
    public void setMax(boolean max) {
        isMax = max;
    }
    public void setHigh(boolean high) {
        isHigh = high;
    }
    public void setAudioModes(List<String> audioModes) {
        this.audioModes = audioModes;
    }
    public void setTrackRadio(boolean trackRadio) {
        isTrackRadio = trackRadio;
    }
    public boolean isVideo() {
        return isVideo;
    }
    public void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }
    public int getRealPos() {
        return realPos;
    }
    public void setRealPos(int realPos) {
        this.realPos = realPos;
    }
    public boolean isAllowStreaming() {
        return allowStreaming;
    }
    public void setAllowStreaming(boolean allowStreaming) {
        this.allowStreaming = allowStreaming;
    }
    public void setCopyright(String copyright) {
        this.copyright = copyright;
    }

    public void setUserPlaylist(boolean userPlaylist) {
        isUserPlaylist = userPlaylist;
    }

    public void setCheckedType(String checkedType) {
        this.checkedType = checkedType;
    }
    public boolean isArtistRadio() {
        return isArtistRadio;
    }

    public void setArtistRadio(boolean artistRadio) {
        isArtistRadio = artistRadio;
    }
    public void setNumberOfTracks(int numberOfTracks) {
        this.numberOfTracks = numberOfTracks;
    }

    public int getMyMusicType() {
        return myMusicType;
    }

    public void setMyMusicType(int myMusicType) {
        this.myMusicType = myMusicType;
    }
    public boolean isMyMusicItem(){
       // Only the codes 1, 2, 3 and 5 count; the default 0, the code 4 and every other value
       // return false.
       return myMusicType == 2 || myMusicType == 3
               || myMusicType == 5 || myMusicType == 1;
    }
    public boolean isMix() {
        return isMix;
    }

    public void setMix(boolean mix) {
        isMix = mix;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }

    public boolean hasMixes(){
        // A null mixes bean returns false before hasMix is called, so this is the null-safe way to
        // ask the question, unlike getMixes().hasMix().
        return mixes != null && mixes.hasMix();
    }
    public TidalMixBean getMixes() {
        return mixes;
    }

    public void setMixes(TidalMixBean mixes) {
        this.mixes = mixes;
    }
    public void update(TidalPlayItem item){
        // A null source leaves this item unchanged rather than clearing it.
        if (item == null){
            return;
        }
        // Not every field is copied: checkedType, allowStreaming, isTrackRadio, isArtistRadio,
        // myMusicType, isMix and imageRes keep this item's current values.
        setVideo(item.isVideo());
        setItemType(item.getItemType());
        setNumberOfTracks(item.getNumberOfTracks());
        setUserPlaylist(item.isUserPlaylist());
        setTrackName(item.getTrackName());
        setTrackId(item.getTrackId());
        setLayoutType(item.getLayoutType());
        setReleaseDate(item.getReleaseDate());
        setCopyright(item.getCopyright());
        setPath(item.getPath());
        setHasAlbums(item.isHasAlbums());
        setHasArtists(item.isHasArtists());
        setHasPlaylists(item.isHasPlaylists());
        setHasTracks(item.isHasTracks());
        setTrackUrl(item.getTrackUrl());
        setPosition(item.getPosition());
        setRealPos(item.getRealPos());
        setExplicit(item.isExplicit());
        setMax(item.isMax());
        setHigh(item.isHigh());
        // The setters store the source's list and mixes bean as they are, so after update both
        // items point to the same audio-mode list and mixes object, and a change made through one
        // item shows in the other.
        setAudioModes(item.getAudioModes());
        setMixes(item.getMixes());
        setTrackImage(item.getTrackImage());
        setTrackArtist(item.getTrackArtist());
        setArtistId(item.getArtistId());
        setTrackDuration(item.getTrackDuration());
        setAlbumName(item.getAlbumName());
        setAlbumId(item.getAlbumId());
        setCreateTime(item.getCreateTime());
    }
    //通过JSON序列化深拷贝，失败时返回自身
    @Override
    public TidalPlayItem clone() {
        // The copy holds only what JsonUtils writes and reads back, so the two items share no
        // references afterwards.
        TidalPlayItem item = JsonUtils.fromJson(JsonUtils.toJson(this), TidalPlayItem.class);
        if(item == null){
            // When the round trip yields null, the caller receives this same instance, so changes
            // made to the "clone" then also change the original.
            return this;
        }
        return item;
    }
}
