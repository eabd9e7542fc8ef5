package com.lpms.tunein.session;

import com.galsaza.action.account.ServiceSessionStore;
import com.zentalia.linkplaytuneinsdk.bean.LPTuneInUserInfo;

/**
 * The TuneIn user signed in through the speaker, kept on the phone: name, tokens (encrypted for
 * the speaker) and expiry. Account-change events reuse it so fields they don't carry are kept.
 */
public final class TuneInSession {
    private static final ServiceSessionStore STORE = new ServiceSessionStore("lpms_tunein_session");

    private TuneInSession() {
    }

    /** The stored user, or null when nobody is signed in. */
    public static LPTuneInUserInfo getUserInfo() {
        return STORE.read(LPTuneInUserInfo.class);
    }

    public static void saveUserInfo(LPTuneInUserInfo userInfo) {
        STORE.save(userInfo, null);
    }

    /** Forgets the user after a logout or an account change on the speaker. */
    public static void clear() {
        STORE.clear();
    }
}
