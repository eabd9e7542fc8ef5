package com.galsaza.model.qobuz.purchases;

public class QobuzPurchasesAlbumItem {
}
