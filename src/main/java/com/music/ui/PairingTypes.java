package com.music.ui;

import com.vifa.home.R;

/** Layouts of the Amazon Music detail page (FragAMDetail) and the Prime offer page (AMVipBuy). */
public final class PairingTypes {
    public static final int layoutDetail = R.layout.lpms_am_detail;
    public static final int layoutVipBuy = R.layout.lpms_am_vip_buy;

    private PairingTypes() {
    }
}
