package com.galsaza.view.pagesmsccontent.newiheartradio.utils;

import androidx.fragment.app.FragmentActivity;

/**
 * Where the iHeartRadio pages live: the activity, the container the next page goes into, and
 * which screen opened them (where: 0 the music browser, 1 an Alexa alarm, 2 an alarm's music
 * choice).
 */
public class IHeartItemInfo {
    public static final int WHERE_CONTENT = 0;

    private FragmentActivity fragmentActivity;
    private int fragId;
    private int where = WHERE_CONTENT;

    public IHeartItemInfo() {
    }

    public IHeartItemInfo(FragmentActivity fragmentActivity, int fragId, int where) {
        this.fragmentActivity = fragmentActivity;
        this.fragId = fragId;
        this.where = where;
    }

    public FragmentActivity getFragmentActivity() {
        return fragmentActivity;
    }

    public int getFragId() {
        return fragId;
    }

    public int getWhere() {
        return where;
    }
}
