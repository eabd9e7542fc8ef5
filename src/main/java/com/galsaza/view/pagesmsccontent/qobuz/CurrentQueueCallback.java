/*
 * Receives the speaker's current queue during play next and decides how to add the album. It
 * copies the queue tracks into the fragment's list. If that list is empty or has no matching
 * track, it queues the album at once through PlayNextCallback. Otherwise it reads back the
 * matching slot through AlreadyQueuedCallback. Fragment and album are final fields so the later
 * callbacks reach them through their parent link. A failed browse dismisses the dialog and loading
 * view and shows a toast.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.PlayQueueHelper;

import org.teleal.cling.support.playqueue.callback.browsequeue.current.SourceCurrentQueueItem;

class CurrentQueueCallback implements DlnaServiceProvider.BrowseQueueCallback {
    final FragQobuzBase fragment;
    final AlbumInfo albumInfo;

    CurrentQueueCallback(FragQobuzBase fragment, AlbumInfo album) {
        this.fragment = fragment;
        this.albumInfo = album;
    }

    @Override
    public void onSuccess(SourceCurrentQueueItem queueItem) {
        // The list is emptied first so it mirrors only the queue just read, not tracks left from
        // an earlier play-next.
        if (fragment.currentQueueList() != null) {
            fragment.currentQueueList().clear();
        }

        for (int k = 0; k < queueItem.tracksList.size(); k++) {
            AlbumInfo item = queueItem.tracksList.get(k);
            fragment.currentQueueList().add(item);
        }

        if (fragment.currentQueueList() == null || fragment.currentQueueList().size() <= 0) {
            PlayQueueHelper.playAlbumInQueue(fragment.currentQueueSource,
                    albumInfo, 1, new PlayNextCallback(this));
            return;
        }

        // rank is the 1-based position of the first match, which needs equal title and album plus
        // equal artist or equal creator; a match at the third entry runs rank++ twice, giving 3.
        int rank = 1;
        boolean isQueued = false;
        for (AlbumInfo item : fragment.currentQueueList()) {
            if (item.title.equals(albumInfo.title) &&
                    item.album.equals(albumInfo.album) &&
                    (item.artist.equals(albumInfo.artist) || item.creator.equals(albumInfo.creator))) {
                isQueued = true;
                break;
            }
            rank++;
        }

        if (!isQueued) {
            PlayQueueHelper.playAlbumInQueue(fragment.currentQueueSource,
                    albumInfo, 1, new PlayNextCallback(this));
        } else {
            // Reads only that one slot, for rank 3 the range 3 to 3, before AlreadyQueuedCallback
            // queues the album again.
            PlayQueueHelper.browseQueueRange(rank, rank, new AlreadyQueuedCallback(this));
        }

    }

    @Override
    public void onFailure(Throwable e) {
        fragment.dismissOptionsLater();

        fragment.dismissLoadingView();
        WAApplication.instance.showToast(fragment.getActivity(), true, SkinUtils.getText("qobuz_Added_failed"));
    }
}
