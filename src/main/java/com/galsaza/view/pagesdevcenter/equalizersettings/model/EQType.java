package com.galsaza.view.pagesdevcenter.equalizersettings.model;

/**
 * The speaker's EQ plugins; ename is the pluginURI that EQ requests name.
 */
public enum EQType {
    _10band("http://moddevices.com/plugins/caps/EqNp"),
    _4band("http://moddevices.com/plugins/caps/Eq4p");

    public final String ename;

    EQType(String ename) {
        this.ename = ename;
    }
}
