package com.lpms.calmradio;

import com.galsaza.action.account.ServiceSessionStore;
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo;

/** The Calm Radio user the speaker signed in, kept on the phone with the speaker's uuid. */
public final class CalmRadioSession {
    static final ServiceSessionStore STORE = new ServiceSessionStore("lpms_calmradio_session");

    private CalmRadioSession() {
    }

    public static void saveUserInfo(CalmRadioUserInfo userInfo, String uuid) {
        STORE.save(userInfo, uuid);
    }

    /** The stored user, or null when nobody is signed in. */
    public static CalmRadioUserInfo getUserInfo() {
        return STORE.read(CalmRadioUserInfo.class);
    }

    /** Forgets the user after a logout or an account change on the speaker. */
    public static void clear() {
        STORE.clear();
    }
}
