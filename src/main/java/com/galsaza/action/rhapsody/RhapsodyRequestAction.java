package com.galsaza.action.rhapsody;

import com.zentalia.lpmdpkit.bean.LPAccount;

/**
 * The signed-in Napster (Rhapsody) account as the Napster web requests read it: its token goes
 * into their Authorization header. The account is the one RhapsodyApi keeps.
 */
public class RhapsodyRequestAction {
    private RhapsodyRequestAction() {
    }

    public static LPAccount getAccount() {
        return RhapsodyApi.getAccount();
    }
}
