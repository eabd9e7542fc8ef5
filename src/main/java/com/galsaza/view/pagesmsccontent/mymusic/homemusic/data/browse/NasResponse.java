package com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse;

import com.galsaza.model.BrowseItem;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.utils.DidlContentUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The children of one browsed container, as the server sent them (containers first, then items).
 * dataByFilter() is what a page shows: containers and audio items, without the ids in filters
 * (the ancestors of a reopened path, which some servers list again as children).
 */
public class NasResponse {

    private final List<BrowseItem> data;
    private final List<String> filters;

    /** No children: a failed request still opens an empty page. */
    public NasResponse() {
        this(null, null);
    }

    public NasResponse(List<BrowseItem> data, List<String> filters) {
        this.data = data == null ? Collections.emptyList() : data;
        this.filters = filters == null ? Collections.emptyList() : filters;
    }

    public List<BrowseItem> getData() {
        return data;
    }

    public List<BrowseItem> dataByFilter() {
        List<BrowseItem> result = new ArrayList<>();
        for (BrowseItem item : data) {
            if (item == null || filters.contains(item.getId())) continue;
            if (Boolean.TRUE.equals(item.isContainer()) || isAudio(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /** True when the shown children hold a playable item (the page is a track list). */
    public boolean hasItem() {
        return firstItem() != null;
    }

    /** The first shown child that is an item, not a container; null when there is none. */
    public BrowseItem firstItem() {
        for (BrowseItem item : dataByFilter()) {
            if (!Boolean.TRUE.equals(item.isContainer())) return item;
        }
        return null;
    }

    private static boolean isAudio(BrowseItem item) {
        if (item.getDidlObject() == null) return false;
        String cls = DidlContentUtils.getObjectClass(item);
        return cls != null && cls.startsWith("object.item.audioItem");
    }
}
