package com.zentalia.lpmstuneinui;

import com.vifa.home.R;

/** Layouts of the TuneIn page-type chooser (PageTypePopup) and item action sheet (TuneInActionPopup). */
public final class PairingTypes {
    public static final int PAGE_TYPE = R.layout.lpms_tunein_page_type_popup;
    public static final int TUNE_IN_ACTION = R.layout.lpms_tunein_action_popup;

    private PairingTypes() {
    }
}
