package com.lpms.soundmachine;

import com.galsaza.action.account.ServiceSessionStore;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmssoundmachine.bean.SoundMachineUserInfo;

/**
 * The Sound Machine user the speaker signed in, kept on the phone with the uuid of that speaker,
 * so the favorites and the account shown belong to it.
 */
public final class SoundMachineStore {
    static final ServiceSessionStore STORE = new ServiceSessionStore("lpms_soundmachine_session");

    private SoundMachineStore() {
    }

    public static void saveUserInfo(SoundMachineUserInfo userInfo, String uuid) {
        STORE.save(userInfo, uuid);
    }

    /** The stored user, or null when nobody is signed in. */
    public static SoundMachineUserInfo getUserInfo() {
        return STORE.read(SoundMachineUserInfo.class);
    }

    /** The stored user as the account of the "SoundMachine" source (empty ids when none). */
    public static LPAccount getAccount() {
        LPAccount account = new LPAccount();
        account.setSource("SoundMachine");
        SoundMachineUserInfo info = getUserInfo();
        if (info != null) {
            account.setUserId(info.getId());
            account.setUserName(info.getUsername());
            account.setToken(info.getAccess_token());
            account.setRefreshToken(info.getRefresh_token());
            account.setExpiredIn(info.getExpires_in());
        }
        return account;
    }

    public static void clear() {
        STORE.clear();
    }
}
