/*
 * Holds view id resource constants for the common dialogs, tab pagers and list screens, each
 * looked up with findViewById against an inflated layout.
 */
package com.zentalia.wiimu.common;

import com.vifa.home.R;

/** View ids of the common widgets' dialogs and lists. Each name is the id it spells in snake case. */
public final class PairingTypes {

    public static final int buttons = R.id.buttons;
    public static final int cancel = R.id.cancel;
    public static final int cancelDivider = R.id.cancel_divider;
    public static final int contentContainer = R.id.content_container;
    public static final int fixedTabLayout = R.id.fixed_tab_layout;
    public static final int input = R.id.input;
    public static final int llContent = R.id.ll_content;
    public static final int message = R.id.message;
    public static final int noBtn = R.id.no_btn;
    public static final int okBtn = R.id.ok_btn;
    /**
     * rv, title and subTitle carry the same ids as ViewIds.rv, ViewIds.title and ViewIds.subTitle,
     * so either class finds the same view; an id the inflated layout does not declare makes
     * findViewById return null.
     */
    public static final int rv = R.id.rv;
    public static final int scrollableTabLayout = R.id.scrollable_tab_layout;
    public static final int subTitle = R.id.sub_title;
    public static final int title = R.id.title;
    public static final int titleDivider = R.id.title_divider;
    public static final int viewPager = R.id.view_pager;

    private PairingTypes() {
    }
}
