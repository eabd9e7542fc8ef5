/*
 * Keeps the view ids of the TuneIn list rows as constants, grouped by the row layout they belong
 * to: brick tiles, expandable detail rows, plain list rows, reveal sections with their own nested
 * list, and the setting and search-history rows. TuneInHistoryAdapter finds the keyword text and
 * the remove button through these ids.
 */
package com.zentalia.lpmstuneinui;

import com.vifa.home.R;

/** The views of the TuneIn list rows. */
public final class TuneInIds {
    public static final int brickImg = R.id.tunein_brick_img;
    public static final int brickPlayImg = R.id.tunein_brick_play_img;
    public static final int brickText = R.id.tunein_brick_text;

    public static final int detailText = R.id.tunein_detail_text;
    public static final int detailTime = R.id.tunein_detail_time;
    public static final int detailDesText = R.id.tunein_detail_des_text;
    public static final int detailDurationText = R.id.tunein_detail_duration_text;
    public static final int detailPayText = R.id.tunein_detail_pay_text;
    public static final int detailPlayImg = R.id.tunein_detail_play_img;
    /**
     * The head and foot areas of the expandable detail row, around its text lines and play button.
     */
    public static final int detailHeadAction = R.id.tunein_detail_head_action;
    public static final int detailHeadContent = R.id.tunein_detail_head_content;
    public static final int detailFootContent = R.id.tunein_detail_foot_content;

    public static final int listImg = R.id.tunein_list_img;
    public static final int listText = R.id.tunein_list_text;
    public static final int listDesText = R.id.tunein_list_des_text;
    public static final int listPlayImg = R.id.tunein_list_play_img;
    public static final int listFootImg = R.id.tunein_list_foot_img;
    public static final int listFootView = R.id.tunein_list_foot_view;
    public static final int listGroup = R.id.tunein_list_group;

    /**
     * A reveal row shows a whole section: a head with its title and a "more" text, a lock image,
     * and a RecyclerView holding the section's own items.
     */
    public static final int revealHeadLay = R.id.tunein_reveal_head_lay;
    public static final int revealHeadText = R.id.tunein_reveal_head_text;
    public static final int revealHeadMoreText = R.id.tunein_reveal_head_more_text;
    public static final int revealLockImg = R.id.tunein_reveal_lock_img;
    public static final int revealRecyclerView = R.id.tunein_reveal_recycler_view;

    public static final int settingAccountText = R.id.tunein_setting_account_text;
    public static final int settingLoginButton = R.id.tunein_setting_login_button;
    /**
     * The keyword text and the cross of a history row; TuneInHistoryAdapter sets the text and the
     * cross's remove listener.
     */
    public static final int historyText = R.id.tunein_history_text;
    public static final int historyRemove = R.id.tunein_history_remove;

    private TuneInIds() {
    }
}
