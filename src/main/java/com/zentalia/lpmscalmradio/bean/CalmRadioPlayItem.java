package com.zentalia.lpmscalmradio.bean;

import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

/**
 * A Calm Radio entry: a channel (with its description; premium when it has no free stream),
 * a category holding more (categories, the list of its sections), or the favorites entry, which
 * lists the channel ids in channels.
 */
public class CalmRadioPlayItem extends LPPlayItem {
    private String description;
    private List<Integer> channels;
    private LPPlayMusicList categories;
    private boolean favoriteItem;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<Integer> getChannels() {
        return channels;
    }

    public void setChannels(List<Integer> channels) {
        this.channels = channels;
    }

    public LPPlayMusicList getCategories() {
        return categories;
    }

    public void setCategories(LPPlayMusicList categories) {
        this.categories = categories;
    }

    public boolean isFavoriteItem() {
        return favoriteItem;
    }

    public void setFavoriteItem(boolean favoriteItem) {
        this.favoriteItem = favoriteItem;
    }
    private boolean nullFree;

    /** The channel has no free stream (its free list was null or empty). */
    public void setNullFree(boolean nullFree) {
        this.nullFree = nullFree;
    }

    /** Only subscribers can play it. */
    public boolean isPremium() {
        return nullFree;
    }
}
