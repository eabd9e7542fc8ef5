package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

/**
 * One function offered on the "almost done" page of a new speaker (Chromecast built-in, Alexa):
 * its icon, texts and the state of its button.
 */
public class OOBEAlmostDoneOptionItem {
    public enum _OPTION {
        Enable_Chromecast,
        Work_With_Alexa
    }

    public enum _STATUS {
        /** Not set up yet; the button offers to enable it. */
        Enable,
        /** Already set up. */
        Enabled
    }

    /** The button of an option: its state, text and the icon shown once enabled. */
    public static class OptionStatus {
        public _STATUS status = _STATUS.Enable;
        public String title = "";
        public String icon = "";
    }

    public _OPTION id;
    public String icon_name = "";
    public String title = "";
    public String desc = "";
    public OptionStatus status = new OptionStatus();
}
