package com.ralvonex.ui;

/** Cover shown while a gallery cell's image loads or when it has none (a platform drawable). */
public final class DefaultImage {
    public static final int placeholder = android.R.drawable.ic_menu_gallery;

    private DefaultImage() {
    }
}
