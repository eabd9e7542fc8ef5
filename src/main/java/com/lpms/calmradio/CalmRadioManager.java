package com.lpms.calmradio;

import com.lpms.calmradio.callback.MusicListCallback;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmscalmradio.bean.CalmRadioUserInfo;

/**
 * The Calm Radio account of the phone: the user a speaker signed in (see CalmRadioSession), as the
 * LPAccount of the "CalmRadio" source that play lists and favorites carry.
 */
public final class CalmRadioManager {
    public static final String SOURCE = "CalmRadio";
    private static final CalmRadioManager INSTANCE = new CalmRadioManager();

    private CalmRadioManager() {
    }

    public static CalmRadioManager getInstance() {
        return INSTANCE;
    }

    /** The signed-in user as an account; only the source is set when nobody is signed in. */
    public LPAccount getAccount() {
        LPAccount account = new LPAccount();
        account.setSource(SOURCE);
        CalmRadioUserInfo info = CalmRadioSession.getUserInfo();
        if (info != null) {
            account.setUserId(info.getUserName());
            account.setUserName(info.getUserName());
            account.setToken(info.getAccessToken());
        }
        return account;
    }

    /** A speaker signed the user in: keep the user for that speaker (uuid). */
    public static void login(CalmRadioUserInfo userInfo, String uuid, MusicListCallback callback) {
        CalmRadioUserHelper.updateUserInfo(userInfo, uuid, callback);
    }
}
