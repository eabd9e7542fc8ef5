/*
 * Runs on the fragment's handler after ArtistArtLoader finishes. It refreshes the header, then
 * pushes the updated album list into the adapter and redraws it.
 */
package com.galsaza.view.pagesmsccontent.mymusic.normalphonemusic;

class ListRefreshTask implements Runnable {

    final ArtistArtLoader task;

    ListRefreshTask(ArtistArtLoader artistArtLoader) {
        this.task = artistArtLoader;
    }

    @Override
    public void run() {
        task.fragment.refreshHeader();
        task.adapter.resetPosition(0);
        task.adapter.setAlbums(task.fragment.albumInfos);
        task.adapter.notifyDataSetChanged();
    }
}
