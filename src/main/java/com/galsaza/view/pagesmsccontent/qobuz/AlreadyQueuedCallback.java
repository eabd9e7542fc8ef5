/*
 * Middle step of the play-next chain, used after CurrentQueueCallback found the album in the queue
 * and read back its slot. On success it ignores the returned map and queues the album with the
 * fragment's current-queue source, handing off to AddAfterCurrentCallback. On failure it dismisses
 * the dialog and loading view and shows a toast.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.service.PlayQueueHelper;
import com.galsaza.service.ServiceCallback;

import java.util.Map;

class AlreadyQueuedCallback implements ServiceCallback {
    final CurrentQueueCallback parent;

    AlreadyQueuedCallback(CurrentQueueCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(Throwable e) {
        parent.fragment.dismissOptionsLater();

        parent.fragment.dismissLoadingView();
        WAApplication.instance.showToast(parent.fragment.getActivity(), true, SkinUtils.getText("qobuz_Added_failed"));
    }

    @Override
    public void onSuccess(Map values) {
        PlayQueueHelper.playAlbumInQueue(parent.fragment.currentQueueSource,
                parent.albumInfo, 1, new AddAfterCurrentCallback(this));
    }
}
