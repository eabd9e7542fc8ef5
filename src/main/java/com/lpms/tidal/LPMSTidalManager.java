package com.lpms.tidal;

import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.tidal.TidalManager;

/** The TIDAL module as the login flows see it: the account currently signed in on the phone. */
public final class LPMSTidalManager {
    private static final LPMSTidalManager INSTANCE = new LPMSTidalManager();

    private LPMSTidalManager() {
    }

    public static LPMSTidalManager getInstance() {
        return INSTANCE;
    }

    /** The saved TIDAL account, rebuilt from the stored session (empty user id when none). */
    public LPAccount getTidalAccount() {
        return TidalManager.getInstance().buildAccount();
    }
}
