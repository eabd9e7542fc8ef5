/*
 * Holds a channel list and turns one radio entry's channel ids into a play list for the player.
 * getLPPlayMusicList finds each id with a linear search through the channels. For each match it
 * builds a play item, turning the channel's tiny square artwork path into a full URL, and it wraps
 * all items under a single radio-network header. ChannelsBean carries each channel's fields
 * through plain getters and setters.
 */
package com.zentalia.lpmscalmradio.bean;

import android.text.TextUtils;

import com.lpms.calmradio.CalmRadioManager;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.ArrayList;
import java.util.List;

public class CalmRadioChannels {

    /**
     * May be null or empty. Both getChannel and getLPPlayMusicList check for that before
     * iterating.
     */
    private List<ChannelsBean> channels;

    /**
     * Linear scan that skips null entries and returns the first bean whose id matches. With
     * duplicate ids the earliest entry wins. It returns null when the list is missing, empty, or
     * has no match.
     */
    private ChannelsBean getChannel(int id) {
        if (channels == null || channels.isEmpty()) {
            return null;
        }
        for (ChannelsBean bean : channels) {
            if (bean == null) continue;
            if (id == bean.getId()) {
                return bean;
            }
        }
        return null;
    }


    /**
     * A null or empty path yields an empty string rather than a bare host. Otherwise the path is
     * appended unchanged to a host constant that has no trailing slash, so the path must begin
     * with one.
     */
    private String getImageUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        return "https://arts.calmradio.com" + url;
    }


    public List<ChannelsBean> getChannels() {
        return channels;
    }
    /**
     * Returns a list holding at most one play list. The result is empty when the radio is null, it
     * has no channel ids, no channels are loaded, or none of its ids matches a channel. For
     * example, ids [3, 7] with neither present give an empty list.
     */
    public List<LPPlayMusicList> getLPPlayMusicList(CalmRadioPlayItem radio, boolean playedChannels) {
        List<LPPlayMusicList> list = new ArrayList<>();
        if (radio == null || radio.getChannels() == null || radio.getChannels().isEmpty() || channels == null || channels.isEmpty()) {
            return list;
        }

        LPPlayMusicList musicList = new LPPlayMusicList();
        CalmRadioHeader radioHeader = new CalmRadioHeader();
        radioHeader.setMediaSource("CalmRadio");
        radioHeader.setMediaType("RADIO-NETWORK");
        // The caller's playedChannels flag is carried on the header unchanged.
        radioHeader.setPlayedChannels(playedChannels);
        radioHeader.setLayoutType("Channel");
        musicList.setAccount(CalmRadioManager.getInstance().getAccount());
        List items = new ArrayList<>();
        // The header title is the radio entry's own track name, not a channel title.
        radioHeader.setHeadTitle(radio.getTrackName());
        for (Integer channelId : radio.getChannels()) {
            // Null ids are skipped first because getChannel takes an int, and auto-unboxing a null
            // Integer would throw NullPointerException.
            if (channelId == null) continue;
            ChannelsBean channelsBean = getChannel(channelId);
            // Ids with no matching channel are dropped silently, so items follow the radio's id
            // order minus the misses. For example, ids [5, 9, 5] with only 5 present give two
            // items, both for channel 5.
            if (channelsBean != null) {
                CalmRadioPlayItem item = new CalmRadioPlayItem();
                item.setTrackId(String.valueOf(channelsBean.getId()));
                item.setTrackName(channelsBean.getTitle());
                item.setTrackImage(getImageUrl(channelsBean.getTiny_square_art_url()));
                item.setDescription(channelsBean.getDescription());
                // True when the free list is null or empty and false otherwise: free = [] gives
                // true, free with one bean gives false.
                item.setNullFree(channelsBean.free == null || channelsBean.free.isEmpty());
                item.setItemType(4);
                items.add(item);
            }
        }

        musicList.setHeader(radioHeader);
        musicList.setList(items);
        // The header and items are set first, but the play list is returned only when at least one
        // channel matched.
        if (!items.isEmpty()) {
            list.add(musicList);
        }

        return list;
    }

    public void setChannels(List<ChannelsBean> channels) {
        this.channels = channels;
    }

    /**
     * Channel record whose fields include three lists of play beans and several artwork URLs.
     * getLPPlayMusicList reads only the id, title, description, tiny square artwork and free list.
     */
    public static class ChannelsBean {
        private String description;
        private int category;
        private List<CalmRadioPlayBean> free_alexa;
        private List<CalmRadioPlayBean> free;
        private List<CalmRadioPlayBean> vip;
        private boolean story;
        private String hd_portrait_art_url;
        private String hd_square_art_url;
        private String tiny_square_art_url;
        private String square_art_url;
        private String hd_landscape_art_url;
        private String landscape_art_url;
        private String portrait_art_url;
        private String title;
        private String md_description;
        /**
         * Compared in getChannel and written out as the item's string track id.
         */
        private int id;

        public int getCategory() {
            return category;
        }

        public String getDescription() {
            return description;
        }

        public List<CalmRadioPlayBean> getFree() {
            return free;
        }

        public List<CalmRadioPlayBean> getFree_alexa() {
            return free_alexa;
        }

        public String getHd_landscape_art_url() {
            return hd_landscape_art_url;
        }

        public String getHd_portrait_art_url() {
            return hd_portrait_art_url;
        }

        public String getHd_square_art_url() {
            return hd_square_art_url;
        }

        public int getId() {
            return id;
        }

        public String getLandscape_art_url() {
            return landscape_art_url;
        }

        public String getMd_description() {
            return md_description;
        }

        public String getPortrait_art_url() {
            return portrait_art_url;
        }

        public String getSquare_art_url() {
            return square_art_url;
        }

        public String getTiny_square_art_url() {
            return tiny_square_art_url;
        }

        public String getTitle() {
            return title;
        }

        public List<CalmRadioPlayBean> getVip() {
            return vip;
        }

        public boolean isStory() {
            return story;
        }

        public void setCategory(int category) {
            this.category = category;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFree(List<CalmRadioPlayBean> free) {
            this.free = free;
        }

        public void setFree_alexa(List<CalmRadioPlayBean> free_alexa) {
            this.free_alexa = free_alexa;
        }

        public void setHd_landscape_art_url(String hd_landscape_art_url) {
            this.hd_landscape_art_url = hd_landscape_art_url;
        }

        public void setHd_portrait_art_url(String hd_portrait_art_url) {
            this.hd_portrait_art_url = hd_portrait_art_url;
        }

        public void setHd_square_art_url(String hd_square_art_url) {
            this.hd_square_art_url = hd_square_art_url;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setLandscape_art_url(String landscape_art_url) {
            this.landscape_art_url = landscape_art_url;
        }

        public void setMd_description(String md_description) {
            this.md_description = md_description;
        }

        public void setPortrait_art_url(String portrait_art_url) {
            this.portrait_art_url = portrait_art_url;
        }

        public void setSquare_art_url(String square_art_url) {
            this.square_art_url = square_art_url;
        }

        public void setStory(boolean story) {
            this.story = story;
        }

        public void setTiny_square_art_url(String tiny_square_art_url) {
            this.tiny_square_art_url = tiny_square_art_url;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setVip(List<CalmRadioPlayBean> vip) {
            this.vip = vip;
        }
    }

}
