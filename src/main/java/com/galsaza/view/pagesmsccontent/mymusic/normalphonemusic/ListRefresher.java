/*
 * Posted once the art URIs are resolved, it refreshes the fragment header, then rebinds the
 * adapter to the updated album list from page zero.
 */
package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

class ListRefresher
        implements Runnable {
    final AlbumArtLoader loader;

    ListRefresher(AlbumArtLoader l) {
        this.loader = l;
    }

    @Override
    public void run() {
        loader.details.updateHeader();
        loader.adapter.setPageIndex(0);
        loader.adapter.setItems(loader.details.albumInfos);
        loader.adapter.notifyDataSetChanged();
    }
}
