package com.galsaza.model.qobuz.search;

import com.galsaza.model.qobuz.QobuzBaseItem;

/** The search box row of the Qobuz search page, with the text searched for. */
public class SearchBoxItem extends QobuzBaseItem {
    public String searchText = "";
}
