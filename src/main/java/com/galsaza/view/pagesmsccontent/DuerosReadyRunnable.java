/*
 * Shows the Dueros ready page for the current device after a successful login, running on the UI
 * handler it was posted to. It fills the page's data and sets its login status from the stored
 * DuerosLoginInfo. It then follows the same menu steps as the Alexa runnables: select the
 * callback's menu index, queue restoreMenuRunnable, close the pagers and the menu, and add the
 * page to R.id.vfrag.
 */
package com.galsaza.view.pagesmsccontent;

import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosDataInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosReadyInfo;

class DuerosReadyRunnable implements Runnable {
    DuerosReadyRunnable(DuerosLoginCallback duerosLoginCallback, DuerosLoginInfo duerosLoginInfo) {
        this.callback = duerosLoginCallback;
        this.loginInfo = duerosLoginInfo;
    }

    @Override // java.lang.Runnable
    public void run() {
        FragDuerosReadyInfo fragDuerosReadyInfo = new FragDuerosReadyInfo();
        DuerosDataInfo duerosDataInfo = new DuerosDataInfo(0);
        duerosDataInfo.deviceItem = WAApplication.instance.currentDevice;
        duerosDataInfo.frameId = R.id.vfrag;
        fragDuerosReadyInfo.setDataInfo(duerosDataInfo);
        // The status is true only when msg is exactly the string "login", with case counting; any
        // other text passes false.
        fragDuerosReadyInfo.setLoginStatus(this.loginInfo.msg.equals("login"));
        this.callback.fragment.setSelectedMenuIndex(this.callback.menuIndex);
        this.callback.fragment.getUiHandler().postDelayed(this.callback.fragment.restoreMenuRunnable, 0);
        this.callback.fragment.dismissContentPagers();
        FragMenuContentCT.setMenuOpen(false);
        if (this.callback.fragment.getFragmentActivity() == null || this.callback.fragment.getFragmentActivity().findViewById(R.id.vfrag) == null) {
            return;
        }
        FragmentUtils.showFragment(this.callback.fragment.getFragmentActivity(), R.id.vfrag, fragDuerosReadyInfo, false, false);
        this.callback.fragment.setContentVisible(true);
    }

    final DuerosLoginCallback callback;

    final DuerosLoginInfo loginInfo;

}
