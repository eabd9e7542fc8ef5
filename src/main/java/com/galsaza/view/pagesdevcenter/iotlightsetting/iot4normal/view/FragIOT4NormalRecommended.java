package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view;

import com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model.IOT4NormalScene;

import java.util.List;

/**
 * The "recommended" tab of the adjustment page: ready-made colours next to the colour disk. A tap
 * sends the colour only; the brightness stays with the page's slider. The tab shows no header of
 * its own.
 */
public class FragIOT4NormalRecommended extends FragIOT4NormalSituationalMode {

    @Override
    protected List<IOT4NormalScene> scenes() {
        return IOT4NormalScene.RECOMMENDED_COLORS;
    }

    @Override
    protected String titleKey() {
        return "frag_Recommand";
    }

    @Override
    protected boolean showHeader() {
        return false;
    }
}
