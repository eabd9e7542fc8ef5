/*
 * Handles the reply to one featured-content page request for the detail fragment and keeps the
 * page index the request was made for. On success it dismisses the loading dialog when
 * featureFlag164 is set. It posts a non-empty list to the fragment's main-thread handler as a
 * SearchResultUpdater, while a null or empty list changes nothing. An error only dismisses the
 * dialog and prints the stack trace.
 */
package com.galsaza.view.pagesmsccontent.tidal.whatnew;

import android.util.Log;

import com.galsaza.action.tidal.TidalApi;
import com.galsaza.model.tidal.TiDalTracksBaseItem;

import config.FeatureFlags;

import java.util.List;

class SearchCallback implements TidalApi.TidalTracksCallback {
    final FragTiDalWhatsNewDetail detail;
    final int pageIndex;

    SearchCallback(FragTiDalWhatsNewDetail detail, int index) {
        this.detail = detail;
        pageIndex = index;
    }

    @Override
    public synchronized void onSuccess(String trackType, int total, List<TiDalTracksBaseItem> list) {
        Log.e("FragTiDalWhatsNewDetail", "search success trackType = " + trackType + " total = " + total);

        if (FeatureFlags.featureFlag164) {
            detail.dismissMusicSourceSpecialDialog();
        }

        if (list != null && !list.isEmpty()) {
            Log.e("FragTiDalWhatsNewDetail", "list size = " + list.size() + "\n" + list);
            detail.handler.post(new SearchResultUpdater(this, trackType, list));
        }
    }

    @Override
    public void onError(Throwable throwable) {
        if (FeatureFlags.featureFlag164) {
            detail.dismissMusicSourceSpecialDialog();
        }

        throwable.printStackTrace();
    }
}
