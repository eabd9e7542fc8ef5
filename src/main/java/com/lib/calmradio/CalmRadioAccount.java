package com.lib.calmradio;

import com.lpms.calmradio.CalmRadioSession;
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo;

/** The Calm Radio user that the speaker signed in, as the pages read it. */
public final class CalmRadioAccount {
    private CalmRadioAccount() {
    }

    /** The stored user, or null when nobody is signed in. */
    public static CalmRadioUserInfo getUserInfo() {
        return CalmRadioSession.getUserInfo();
    }
}
