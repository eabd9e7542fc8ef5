/*
 * Runs on the menu fragment's UI handler after an Alexa logout result and shows the logout page in
 * R.id.vfrag for the current device. It reads the fragment and the menu index from the callback
 * that posted it. It marks that index as selected, queues restoreMenuRunnable, and closes the
 * pagers and the menu before adding the page.
 */
package com.galsaza.view.pagesmsccontent;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAmazonLogout;

class AlexaLogoutRunnable implements Runnable {
    AlexaLogoutRunnable(AlexaLoginCallback alexaLoginCallback) {
        this.callback = alexaLoginCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        FragAmazonLogout fragAmazonLogout = new FragAmazonLogout();
        DataInfo dataInfo = new DataInfo();
        dataInfo.deviceItem = WAApplication.instance.currentDevice;
        dataInfo.frameId = R.id.vfrag;
        fragAmazonLogout.setDataInfo(dataInfo);
        this.callback.fragment.setSelectedMenuIndex(this.callback.menuIndex);
        this.callback.fragment.getUiHandler().postDelayed(this.callback.fragment.restoreMenuRunnable, 0);
        this.callback.fragment.dismissContentPagers();
        FragMenuContentCT.setMenuOpen(false);
        // Without an activity that holds R.id.vfrag, no page is added, but the menu state has
        // already been updated.
        if (this.callback.fragment.getFragmentActivity() == null || this.callback.fragment.getFragmentActivity().findViewById(R.id.vfrag) == null) {
            return;
        }
        FragmentUtils.showFragment(this.callback.fragment.getFragmentActivity(), R.id.vfrag, fragAmazonLogout, false, false);
        this.callback.fragment.setContentVisible(true);
    }

    final AlexaLoginCallback callback;

}
