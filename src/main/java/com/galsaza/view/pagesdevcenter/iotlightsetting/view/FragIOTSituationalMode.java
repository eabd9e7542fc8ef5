package com.galsaza.view.pagesdevcenter.iotlightsetting.view;

import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view.FragIOT4NormalSituationalMode;

/**
 * Situational modes of the light settings menu (FragIOTLightSetting): the same scenes as the
 * IOT4Normal lighting modes. The menu replaces itself with this page without a back stack, so back
 * closes the activity, as on the other pages of the menu.
 */
public class FragIOTSituationalMode extends FragIOT4NormalSituationalMode {

    @Override
    protected String titleKey() {
        return "Situational mode";
    }

    @Override
    protected void goBack() {
        getActivity().finish();
    }
}
