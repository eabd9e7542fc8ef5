package com.galsaza.model.qobuz.purchases;

import java.util.List;

/** What the user bought on Qobuz: albums and tracks. */
public class QobuzPurchasesItem {
    public List<QobuzPurchasesAlbumItem> mPurchasesAlbumList;
    public List<QobuzPurchasesTrackItem> mPurchasesTrackList;
}
