/*
 * Receives a browse result as a list of play items, or the exception that stopped it.
 */
package com.galsaza.view.pagesmsccontent.mymusic.nas.callback;

import com.zentalia.lpmdpkit.bean.LPPlayItem;

import java.util.List;

public interface ResultCallback {
    void onSuccess(List<LPPlayItem> result);
    void onError(Exception e);
}
