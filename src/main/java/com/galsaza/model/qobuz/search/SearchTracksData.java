package com.galsaza.model.qobuz.search;

import java.util.ArrayList;
import java.util.List;

/** The tracks a Qobuz search found: the first page and how many there are in all. */
public class SearchTracksData {
    public int total;
    public List<SearchTracksItem> mTracksItemList = new ArrayList<>();
}
