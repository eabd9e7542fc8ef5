package com.galsaza.action.ximalaya;

import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;

import java.util.List;

/** The answer of a page of Ximalaya radio stations: the page's header and its stations, or the failure. */
public interface XmlyAlbumListCallback {
    void onSuccess(XmlyNewAlbumListItem page, List<XmlyNewBaseItem> items);

    default void onFailure(Throwable error) {
    }
}
