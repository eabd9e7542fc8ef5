/*
 * Last step of the play-next chain, used when the album was already found in the speaker's queue.
 * It reaches the fragment through two parent links. On either result it posts the options-dialog
 * dismissal and hides the loading view. It then shows a failure toast, or the next-to-play text
 * followed by the album title.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.service.ServiceCallback;

import java.util.Map;

class AddAfterCurrentCallback implements ServiceCallback {
    final AlreadyQueuedCallback parent;

    AddAfterCurrentCallback(AlreadyQueuedCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(Throwable e) {
        parent.parent.fragment.dismissOptionsLater();
        parent.parent.fragment.dismissLoadingView();
        WAApplication.instance.showToast(parent.parent.fragment.getActivity(), true, SkinUtils.getText("qobuz_Added_failed"));
    }

    @Override
    public void onSuccess(Map arg1) {
        parent.parent.fragment.dismissOptionsLater();
        parent.parent.fragment.dismissLoadingView();
        String msg = SkinUtils.getText("qobuz_Next_To_Play");
        msg = msg + " " + parent.parent.albumInfo.title;
        WAApplication.instance.showToast(parent.parent.fragment.getActivity(), true, msg);
    }
}
