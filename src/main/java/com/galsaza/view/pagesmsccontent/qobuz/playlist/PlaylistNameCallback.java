/*
 * Receives the result of QobuzApi.renamePlaylist. On success, and when the fragment's uiHandler
 * exists, it posts a PlaylistNameUpdater so that the fragment's views change on that handler's
 * thread. Errors are ignored, and the shown name and visibility stay as they were.
 */
package com.galsaza.view.pagesmsccontent.qobuz.playlist;

import com.galsaza.action.qobuz.QobuzApi;
import com.galsaza.model.qobuz.QobuzBaseItem;

import java.util.List;

class PlaylistNameCallback implements QobuzApi.QobuzListCallback {
    final FragPlaylistDetail detail;
    final String newName;
    final boolean collaborative;
    final boolean publicPlaylist;

    /**
     * z is the collaborative flag and z2 the public flag, which is the order updatePlaylistInfo
     * passes them in.
     */
    PlaylistNameCallback(
            FragPlaylistDetail fragPlaylistDetail,
            String str,
            boolean z,
            boolean z2) {
        this.detail = fragPlaylistDetail;
        this.newName = str;
        this.collaborative = z;
        this.publicPlaylist = z2;
    }

    @Override
    public void onSuccess(List<QobuzBaseItem> books) {
        if (detail.uiHandler == null) {
            return;
        }
        detail.uiHandler.post(new PlaylistNameUpdater(detail, newName, collaborative, publicPlaylist));
    }

    @Override
    public void onError(Throwable throwable, int i) {
    }
}
