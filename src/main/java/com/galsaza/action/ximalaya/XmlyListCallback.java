package com.galsaza.action.ximalaya;

import com.galsaza.model.ximalaya_new.XmlyNewAlbumListItem;
import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;

import java.util.List;

/**
 * The answer of a paged Ximalaya request (albums, hosts, tracks): the page's header (totals and
 * paging) and its items, or the failure.
 */
public interface XmlyListCallback {
    void onSuccess(XmlyNewAlbumListItem page, List<XmlyNewBaseItem> items);

    default void onFailure(Throwable error) {
    }
}
