package com.galsaza.view.pagesdevcenter.iotlightsetting.view.lorraine;

import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalScene;
import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view.FragIOT4NormalSituationalMode;

import java.util.List;

/**
 * The light mode page of the light settings menu (FragIOTLightSetting): the light's colours to
 * choose from; a tap sends the colour. The menu replaces itself with this page without a back
 * stack, so back closes the activity.
 */
public class FragIOTLorraineLightingMode extends FragIOT4NormalSituationalMode {

    @Override
    protected List<IOT4NormalScene> scenes() {
        return IOT4NormalScene.RECOMMENDED_COLORS;
    }

    @Override
    protected String titleKey() {
        return "LIGHTING MODE";
    }

    @Override
    protected void goBack() {
        getActivity().finish();
    }
}
