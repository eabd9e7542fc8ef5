package com.galsaza.model.ximalaya_new;

import com.galsaza.model.AlbumInfo;

/** A Ximalaya (or QQ FM) track as the app plays it. */
public class XmlyNewAlbumInfo extends AlbumInfo {
}
