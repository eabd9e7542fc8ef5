package com.lpms.tunein;

import com.lpms.tunein.callback.TuneInCallback;
import com.lpms.tunein.session.TuneInSession;
import com.zentalia.linkplaytuneinsdk.bean.LPTuneInUserInfo;
import com.zentalia.lpmdpkit.bean.LPAccount;

/**
 * The TuneIn account of the phone: the user a speaker signed in (see TuneInSession), as the
 * LPAccount of the "newTuneIn" source; the user name is its id.
 */
public final class TuneInManager {
    public static final String SOURCE = "newTuneIn";
    private static final TuneInManager INSTANCE = new TuneInManager();

    private TuneInManager() {
    }

    public static TuneInManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in user as an account; only the source is set when nobody is signed in. */
    public LPAccount getAccount() {
        LPAccount account = new LPAccount();
        account.setSource(SOURCE);
        LPTuneInUserInfo info = TuneInSession.getUserInfo();
        if (info != null) {
            account.setUserId(info.getUsername());
            account.setUserName(info.getUsername());
            account.setToken(info.getAccess_token());
            account.setRefreshToken(info.getRefresh_token());
            account.setExpiredIn(info.getExpires());
        }
        return account;
    }

    /**
     * Signs the phone out of TuneIn: the stored user and its tokens are forgotten. The caller then
     * removes TuneIn from the speaker.
     */
    public void logout(TuneInCallback callback) {
        TuneInSession.clear();
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
