/*
 * Shows the Alexa ready page once the link check reports a ready account, running from the UI
 * handler that the callback posted it to. It fills a DataInfo with the current device and the
 * R.id.vfrag frame. It marks the callback's menu index as selected, queues restoreMenuRunnable,
 * and closes the pagers and the menu before adding the page.
 */
package com.galsaza.view.pagesmsccontent;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonAlexaReadyInfo;

class AlexaReadyRunnable implements Runnable {
    AlexaReadyRunnable(AlexaLoginCallback alexaLoginCallback) {
        this.callback = alexaLoginCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        FragAmazonAlexaReadyInfo fragAmazonAlexaReadyInfo = new FragAmazonAlexaReadyInfo();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = WAApplication.instance.currentDevice;
        dataInfo.frameId = R.id.vfrag;
        fragAmazonAlexaReadyInfo.setDataInfo(dataInfo);
        this.callback.fragment.setSelectedMenuIndex(this.callback.menuIndex);
        // Posting with no delay puts the menu restore in the same handler's queue, so it runs
        // after this run() returns rather than in the middle of it.
        this.callback.fragment.getUiHandler().postDelayed(this.callback.fragment.restoreMenuRunnable, 0);
        this.callback.fragment.dismissContentPagers();
        FragMenuContentCT.setMenuOpen(false);
        if (this.callback.fragment.getFragmentActivity() == null || this.callback.fragment.getFragmentActivity().findViewById(R.id.vfrag) == null) {
            return;
        }
        FragmentUtils.showFragment(this.callback.fragment.getFragmentActivity(), R.id.vfrag, fragAmazonAlexaReadyInfo, false, false);
        this.callback.fragment.setContentVisible(true);
    }

    final AlexaLoginCallback callback;

}
