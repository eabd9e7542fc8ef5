/*
 * Handles the device's reply to setAlexaLanguage. A failure shows a toast and hides the loading
 * view, leaving the user on the list. On success under featureFlag246 it goes on to
 * setAlexaCountry with the chosen item's country, which finishes the loading and the navigation.
 * Without that flag it hides the loading view, shows a toast and moves on through goToNextPage.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.NoOpCallback;

import config.FeatureFlags;

class SetLanguageCallback extends NoOpCallback {
    final LanguageConfirmListener listener;

    SetLanguageCallback(LanguageConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onError2(Exception arg0) {
        WAApplication.instance.showToast(listener.fragment.getActivity(), true, SkinUtils.getString("adddevice_Set_fail"));
        listener.fragment.dismissLoadingView();
    }

    @Override
    public void onSuccess7(Object arg0) {
        if(FeatureFlags.featureFlag246){
            listener.fragment.setAlexaCountry(listener.item.countryCode);
        } else {
            listener.fragment.dismissLoadingView();
            WAApplication.instance.showToast(listener.fragment.getActivity(), true, SkinUtils.getString("adddevice_Successfully_Set"));
            FragAmazonLanguageChoose fragment = listener.fragment;
            fragment.goToNextPage(fragment.dataInfo.deviceItem);
        }
    }
}
