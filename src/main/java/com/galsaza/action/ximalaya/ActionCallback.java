package com.galsaza.action.ximalaya;

import com.galsaza.model.ximalaya_new.XmlyNewBaseItem;

import java.util.List;

/**
 * The answer of a Ximalaya list request (tabs, categories, stations, hosts, tags): the items, or
 * the failure, which pages take as onError or onFailure.
 */
public interface ActionCallback {
    void onSuccess(List<XmlyNewBaseItem> list);

    default void onError(Throwable error) {
    }

    default void onFailure(Throwable error) {
        onError(error);
    }
}
