/*
 * Handles the device's reply to the language change sent by ConfirmListener. A failure shows a
 * toast and clears loading. On success it either hands over to setCountry under featureFlag246,
 * which then navigates, or finishes here and moves on to the options.
 */
package com.zentalia.alexa;

import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.utils.http.NoOpCallback;

import config.FeatureFlags;

class ConfirmCallback extends NoOpCallback
{

    final ConfirmListener listener;

    ConfirmCallback(ConfirmListener confirmlistener)
    {
        listener = confirmlistener;
    }

    @Override
    public void onFailure(Exception error)
    {
        WAApplication.instance.showToast(listener.fragment.getActivity(), true, SkinUtils.getString("adddevice_Set_fail"));
        listener.fragment.dismissLoadingView();
    }

    @Override
    public void onSuccess(Object MetaData)
    {
        if (FeatureFlags.featureFlag246) {
            // The loading view stays up until setCountry's own reply dismisses it.
            listener.fragment.setCountry(listener.item.country);
        }
        else {
            listener.fragment.dismissLoadingView();
            WAApplication.instance.showToast(listener.fragment.getActivity(), true, SkinUtils.getString("adddevice_Successfully_Set"));
            listener.fragment.proceedToOptions(listener.fragment.dataInfo.deviceItem);
        }
    }
}
