/*
 * Merges one fetched page into the fragment's lists on the main thread. The trackType string
 * selects which page list, flat list and adapter to update, and an unknown type does nothing. The
 * page is stored at its own index, the flat list is rebuilt by joining all non-null pages in index
 * order, and the adapter for that type is notified. Because pages are replaced rather than
 * appended, fetching the same page twice does not duplicate items.
 */
package com.galsaza.view.pagesmsccontent.tidal.whatnew;

import android.util.Log;

import java.util.List;

class SearchResultUpdater implements Runnable {
    final List items;
    final String trackType;
    final SearchCallback callback;

    SearchResultUpdater(SearchCallback callback, String type, List list) {
        this.callback = callback;
        this.trackType = type;
        this.items = list;
    }

    @Override
    public void run() {
        // Holds the fragment class's lock for the whole merge, so two updaters never rebuild the
        // same lists at once.
        synchronized (FragTiDalWhatsNewDetail.class) {
            switch (trackType) {
                case "playlists":
                    Log.e("FragTiDalWhatsNewDetail", "mPlaylists size0 = " + callback.detail.albumItems.size() + " page = " + callback.pageIndex);
                    // An existing page index is replaced, so a page fetched again after a refresh
                    // or repeat does not duplicate items. Missing earlier slots are filled with null,
                    // so each page keeps its own index whatever order the pages arrive in.
                    while (callback.detail.playlistPages.size() < callback.pageIndex) {
                        callback.detail.playlistPages.add(null);
                    }
                    if (callback.detail.playlistPages.size() > callback.pageIndex) {
                        callback.detail.playlistPages.set(callback.pageIndex, items);
                    } else {
                        callback.detail.playlistPages.add(items);
                    }
                    // Rebuilding from pages keeps page order. For example, with pages 0 and 2
                    // present and page 1 missing, page 2's items sit at positions 50 to 99 until
                    // page 1 arrives and moves them to 100 to 149.
                    callback.detail.playlistItems.clear();

                    for (List list : callback.detail.playlistPages) {
                        if (list != null) {
                            callback.detail.playlistItems.addAll(list);
                        }
                    }
                    Log.e("FragTiDalWhatsNewDetail", "mPlaylists size1 = " + callback.detail.playlistItems.size());
                    callback.detail.playlistAdapter.notifyDataSetChanged();
                    break;

                case "artists":
                    // Same page merge as for playlists, applied to the artist page and item lists.
                    while (callback.detail.artistPages.size() < callback.pageIndex) {
                        callback.detail.artistPages.add(null);
                    }
                    if (callback.detail.artistPages.size() > callback.pageIndex) {
                        callback.detail.artistPages.set(callback.pageIndex, items);
                    } else {
                        callback.detail.artistPages.add(items);
                    }
                    callback.detail.artistItems.clear();

                    for (List list : callback.detail.artistPages) {
                        if (list != null) {
                            callback.detail.artistItems.addAll(list);
                        }
                    }
                    // Artists are shown by albumAdapter, so that adapter is the one notified.
                    callback.detail.albumAdapter.notifyDataSetChanged();
                    break;

                case "albums":
                    Log.e("FragTiDalWhatsNewDetail", "mAlbums size0 = " + callback.detail.albumItems.size() + " page = " + callback.pageIndex);

                    // For example, page 2 arriving while only page 0 is stored first adds a null
                    // slot 1, then appends the page as slot 2.
                    while (callback.detail.albumPages.size() < callback.pageIndex) {
                        callback.detail.albumPages.add(null);
                    }
                    if (callback.detail.albumPages.size() > callback.pageIndex) {
                        callback.detail.albumPages.set(callback.pageIndex, items);
                    } else {
                        callback.detail.albumPages.add(items);
                    }
                    callback.detail.albumItems.clear();

                    for (List list : callback.detail.albumPages) {
                        if (list != null) {
                            callback.detail.albumItems.addAll(list);
                        }
                    }
                    Log.e("FragTiDalWhatsNewDetail", "mAlbums size1 = " + callback.detail.albumItems.size());
                    callback.detail.albumAdapter.notifyDataSetChanged();
                    break;

                case "tracks":
                    Log.e("FragTiDalWhatsNewDetail", "mTracks size0 = " + callback.detail.albumItems.size() + " page = " + callback.pageIndex);

                    // Same merge for tracks. After a refresh has cleared trackPages, a reply for
                    // page 0 is simply appended as the first slot.
                    while (callback.detail.trackPages.size() < callback.pageIndex) {
                        callback.detail.trackPages.add(null);
                    }
                    if (callback.detail.trackPages.size() > callback.pageIndex) {
                        callback.detail.trackPages.set(callback.pageIndex, items);
                    } else {
                        callback.detail.trackPages.add(items);
                    }
                    callback.detail.trackItems.clear();

                    for (List list : callback.detail.trackPages) {
                        if (list != null) {
                            callback.detail.trackItems.addAll(list);
                        }
                    }
                    Log.e("FragTiDalWhatsNewDetail", "mTracks size1 = " + callback.detail.trackItems.size());
                    // The list adapter is notified even if the tracks tab is not showing.
                    // createAdapter passes this same trackItems list on the next switch to that
                    // tab.
                    callback.detail.trackAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }
}
