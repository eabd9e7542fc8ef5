package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

/** The artists a Qobuz search found: the first page and how many there are in all. */
public class SearchArtistsData extends QobuzBaseItem {
    public int total;
    public List<SearchArtistsItem> mArtistsItemList = new ArrayList<>();
}
