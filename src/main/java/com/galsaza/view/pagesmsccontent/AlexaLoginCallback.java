/*
 * Receives the result of an Alexa account link check and turns it into navigation on the menu
 * fragment it holds. Every callback first dismisses the loading view. A failure shows a message; a
 * logout or ready result posts AlexaLogoutRunnable or AlexaReadyRunnable to the fragment's UI
 * handler; a profile result builds the splash page itself. Each page path marks the stored menu
 * index as selected, queues restoreMenuRunnable, closes the content pagers and the menu, and then
 * shows its page in R.id.vfrag.
 */
package com.galsaza.view.pagesmsccontent;

import com.styleables.voice.alexa.AlexaLinkCallback;
import com.skin.SkinUtils;
import com.vifa.home.R;
import com.galsaza.app.WAApplication;
import com.galsaza.model.amazon.AlexaProfileInfo;
import com.galsaza.view.pagesmsccontent.amazon.DataInfo;
import com.galsaza.view.pagesmsccontent.amazon.FragAlexaSplash;

class AlexaLoginCallback implements AlexaLinkCallback {
    AlexaLoginCallback(FragMenuContentLT fragMenuContentLT, int i) {
        this.fragment = fragMenuContentLT;
        this.menuIndex = i;
    }

    @Override
    public void onFailure(Exception e) {
        this.fragment.dismissLoadingView();
        WAApplication.instance.showMessage(this.fragment.getActivity(), true, SkinUtils.getString("alexa_Fail"));
    }

    @Override
    public void onShowLogout() {
        this.fragment.dismissLoadingView();
        this.fragment.getUiHandler().post(new AlexaLogoutRunnable(this));
    }

    @Override
    public void onShowReady() {
        this.fragment.dismissLoadingView();
        this.fragment.getUiHandler().post(new AlexaReadyRunnable(this));
    }

    @Override
    public void onProfileInfo(AlexaProfileInfo alexaProfileInfo) {
        this.fragment.dismissLoadingView();
        // A null profile ends here with only the loading view dismissed, so the page does not
        // change.
        if (alexaProfileInfo != null) {
            FragAlexaSplash fragAlexaSplash = new FragAlexaSplash();
            DataInfo dataInfo = new DataInfo();
            dataInfo.deviceItem = WAApplication.instance.currentDevice;
            dataInfo.frameId = R.id.vfrag;
            fragAlexaSplash.setDataInfo(dataInfo);
            fragAlexaSplash.setProfileInfo(alexaProfileInfo);
            this.fragment.setSelectedMenuIndex(this.menuIndex);
            this.fragment.getUiHandler().postDelayed(this.fragment.restoreMenuRunnable, 0);
            this.fragment.dismissContentPagers();
            FragMenuContentCT.setMenuOpen(false);
            // If there is no activity or no R.id.vfrag container, the menu state above has already
            // changed but no page is shown and content visibility stays as it was.
            if (this.fragment.getFragmentActivity() == null || this.fragment.getFragmentActivity().findViewById(R.id.vfrag) == null) {
                return;
            }
            FragmentUtils.showFragment(this.fragment.getFragmentActivity(), R.id.vfrag, fragAlexaSplash, false, false);
            this.fragment.setContentVisible(true);
        }
    }

    final FragMenuContentLT fragment;

    final int menuIndex;

}
