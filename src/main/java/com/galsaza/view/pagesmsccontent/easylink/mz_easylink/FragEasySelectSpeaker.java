package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui.FragEasyLinkNewDeviceMode;

/**
 * After the powered-speaker notice: the user picks which kind of speaker is being set up, as on
 * the speaker-mode page of the link flow.
 */
public class FragEasySelectSpeaker extends FragEasyLinkNewDeviceMode {
}
