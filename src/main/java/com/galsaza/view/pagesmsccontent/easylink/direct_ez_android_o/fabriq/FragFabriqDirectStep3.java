package com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.fabriq;

import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectChooseNewwork;

/**
 * Third step of the Fabriq direct link: the phone is on the speaker's own AP and the speaker has
 * answered (step 2); the user now picks the home network the speaker joins, as on the direct
 * link's network page.
 */
public class FragFabriqDirectStep3 extends FragDirectChooseNewwork {
}
