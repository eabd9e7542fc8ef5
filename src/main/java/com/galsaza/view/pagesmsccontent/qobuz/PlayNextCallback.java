/*
 * Last step of the play-next chain, used when CurrentQueueCallback found the queue empty or
 * without the album. Either result posts the dialog dismissal and hides the loading view. Success
 * toasts the next-to-play text followed by the album title, and failure shows the failure text.
 */
package com.galsaza.view.pagesmsccontent.qobuz;

import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.service.ServiceCallback;

import java.util.Map;

class PlayNextCallback implements ServiceCallback {
    final CurrentQueueCallback parent;

    PlayNextCallback(CurrentQueueCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onFailure(Throwable e) {
        parent.fragment.dismissOptionsLater();

        parent.fragment.dismissLoadingView();
        WAApplication.instance.showToast(parent.fragment.getActivity(), true, SkinUtils.getText("qobuz_Added_failed"));
    }

    @Override
    public void onSuccess(Map arg1) {
        parent.fragment.dismissOptionsLater();

        parent.fragment.dismissLoadingView();
        String msg = SkinUtils.getText("qobuz_Next_To_Play");
        msg = msg + " " + parent.albumInfo.title;
        WAApplication.instance.showToast(parent.fragment.getActivity(), true, msg);
    }
}
