/*
 * Runs on a worker thread started after an album fetch. It fills in each album's art URL directly
 * on the fragment's shared list, then hands the redraw to a ListRefreshTask posted on the
 * fragment's handler.
 */
package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import com.galsaza.adapter.localmusic.AlbumListAdapter;
import com.galsaza.model.AlbumInfo;
import com.galsaza.view.pagesmsccontent.mymusic.AlbumArtHelper;

class ArtistArtLoader implements Runnable {

    final FragNormalLocalMusicArtistDetails fragment;
    final AlbumListAdapter adapter;

    ArtistArtLoader(FragNormalLocalMusicArtistDetails fragment, AlbumListAdapter adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        for (int i = 0; i < fragment.albumInfos.size(); i++) {
            fragment.albumInfos.get(i).albumArtURI = AlbumArtHelper.resolveAlbumArtUrl(fragment.albumInfos.get(i));
        }
        // Posting moves the header and adapter refresh onto the handler's thread, and only after
        // every URL in the list has been set.
        fragment.handler.post(new ListRefreshTask(this));
    }
}
