package com.galsaza.view.pagesmsccontent.qqfmlib.api;

import com.galsaza.view.pagesmsccontent.qqfm.model.QQFMBaseItem;

import java.util.List;

/**
 * The answer of a QQ FM list request, on the main thread.
 */
public interface QQFMCallback {
    void onFailure(Throwable error);

    void onSuccess(List<? extends QQFMBaseItem> items);
}
