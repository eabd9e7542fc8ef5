package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

/** The albums a Qobuz search found: the first page and how many there are in all. */
public class SearchAlbumsData extends QobuzBaseItem {
    public int total;
    public List<SearchAlbumsItem> mAlbumItemsList = new ArrayList<>();
}
