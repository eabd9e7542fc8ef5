package com.galsaza.model.qobuz.purchases;

import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.List;

/** What the user bought on Qobuz: albums and tracks. */
public class QobuzPurchasesItem extends QobuzBaseItem {
    public List<QobuzBaseItem> mPurchasesAlbumList;
    public List<QobuzBaseItem> mPurchasesTrackList;
}
