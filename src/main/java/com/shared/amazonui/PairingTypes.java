package com.shared.amazonui;

import com.vifa.home.R;

/** Layouts of the Amazon Music play sheet (AmazonPlayPopup) and detail header (AMDetailHeadView). */
public final class PairingTypes {
    public static final int popupLayout = R.layout.lpms_am_play_popup;
    public static final int detailHeadLayout = R.layout.lpms_am_detail_head;

    private PairingTypes() {
    }
}
