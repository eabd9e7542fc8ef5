/*
 * Applies a successful rename or visibility change to the open detail page. It writes the new name
 * into the fragment's playlist model, so later playback and presets use that name. It then
 * refreshes the title, tells the Qobuz observers with Type_Edit_Playlist_Name, and relabels the
 * visibility text. PlaylistNameCallback posts it to the fragment's uiHandler.
 */
package com.galsaza.view.pagesmsccontent.qobuz.playlist;

import com.skin.SkinUtils;
import com.galsaza.model.qobuz.observable.MessageItem;
import com.galsaza.model.qobuz.observable.MessageType;
import com.galsaza.model.qobuz.observable.QobuzObervableInstaller;
import com.galsaza.view.pagesmsccontent.mymusic.sortcharacters.SortModel;

class PlaylistNameUpdater implements Runnable {
    final FragPlaylistDetail detail;
    final String newName;
    final boolean collaborative;
    final boolean publicPlaylist;

    PlaylistNameUpdater(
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
    public void run() {
        // getPlaylistItem returns the fragment's own playlist field, so setting name here changes
        // the model that the fragment keeps using.
        SortModel model = detail.getPlaylistItem();
        model.name = newName;
        detail.titleView.setText(((SortModel) detail.getPlaylistItem()).name);
        MessageItem messageItem = new MessageItem(MessageType.Type_Edit_Playlist_Name);
        QobuzObervableInstaller.me().notifyQobuzStatus(messageItem);
        // Collaborative takes precedence over public, matching the label order that
        // fillHeaderImages uses.
        if (collaborative) {
            detail.visibilityView.setText(SkinUtils.getString("qobuz_Collaborative"));
        } else if (publicPlaylist) {
            detail.visibilityView.setText(SkinUtils.getString("qobuz_Public"));
        } else {
            detail.visibilityView.setText(SkinUtils.getString("qobuz_Private"));
        }
    }
}
