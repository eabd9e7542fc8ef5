package com.lib.tunein.account;

import com.lpms.tunein.session.TuneInSession;
import com.zentalia.linkplaytuneinsdk.bean.LPTuneInUserInfo;

/**
 * The TuneIn account the speaker signed in with, as the TuneIn pages keep it (TuneInSession):
 * reset forgets it before the speaker is asked again; saveUserInfo keeps what it answered.
 */
public final class CompletionCounter {
    private CompletionCounter() {
    }

    public static void reset() {
        TuneInSession.clear();
    }

    public static void saveUserInfo(LPTuneInUserInfo userInfo) {
        if (userInfo != null) {
            TuneInSession.saveUserInfo(userInfo);
        }
    }

    public static LPTuneInUserInfo getUserInfo() {
        return TuneInSession.getUserInfo();
    }
}
