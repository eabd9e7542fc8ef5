package com.galsaza.view.pagesdevcenter.equalizersettings.model;

import java.util.List;

/**
 * The EQ names a speaker offers for one plugin, read with Gson: its fixed presets and the user's
 * custom ones.
 */
public class EQList {
    private List<String> presets;
    private List<String> customs;

    public List<String> getPresets() {
        return presets;
    }

    public List<String> getCustoms() {
        return customs;
    }

    public void setCustoms(List<String> customs) {
        this.customs = customs;
    }
}
