/*
 * Runs on a worker thread. It resolves each album entry's art URI in place through AlbumArtHelper,
 * then posts a ListRefresher to the fragment's handler so the header and list redraw on that
 * handler's thread.
 */
package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

import com.galsaza.adapter.localmusic.LocalMusicAdapter;
import com.galsaza.view.pagesmsccontent.mymusic.AlbumArtHelper;

class AlbumArtLoader
        implements Runnable {
    final FragNormalLocalMusicAlbumDetails details;
    final LocalMusicAdapter adapter;

    AlbumArtLoader(FragNormalLocalMusicAlbumDetails details, LocalMusicAdapter adapter) {
        this.details = details;
        this.adapter = adapter;
    }

    @Override
    public void run() {
        for (int i = 0; i < details.albumInfos.size(); i++) {
            details.albumInfos.get(i).albumArtURI = AlbumArtHelper.resolveAlbumArtUrl(details.albumInfos.get(i));
        }

        details.handler.post(new ListRefresher(this));
    }
}
