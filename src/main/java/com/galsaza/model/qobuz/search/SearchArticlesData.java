package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.ArrayList;
import java.util.List;

/** The articles a Qobuz search found: the first page and how many there are in all. */
public class SearchArticlesData extends QobuzBaseItem {
    public int total;
    public List<Object> mArticlesItemList = new ArrayList<>();
}
