/*
 * Runs on the fragment's handler after a failed Alexa login check and moves the flow on to the
 * Alexa ready page as not logged in.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;

class AlexaLoginFailureTask implements Runnable {
    final AlexaLoginCallback callback;

    AlexaLoginFailureTask(AlexaLoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // A failure is treated like a "not login" result, so the user still reaches the Alexa
        // page, and the failure toast is shown over it.
        callback.fragment.showAlexaReadyPage(callback.item, false);
        WAApplication.instance.showToast(callback.fragment.getActivity(), true, SkinUtils.getString("adddevice_Fail"));
        callback.fragment.dismissLoadingView();
    }
}
