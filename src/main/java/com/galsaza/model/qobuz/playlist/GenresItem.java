package com.galsaza.model.qobuz.playlist;

import com.galsaza.model.qobuz.QobuzBaseItem;

/** A Qobuz genre of a filter list: its id (as text), name and whether it is ticked. */
public class GenresItem extends QobuzBaseItem {
    public boolean bChecked = false;
}
