package com.mediasource.amazon.account;

import com.media.amazon.auth.AmazonAuthManager;
import com.zentalia.linkplayamazonmusicsdk.model.AMUserInfo;

/**
 * The Amazon Music user signed in on the phone, under the name the subscription report uses: the
 * Amazon Music module's sign-in (AmazonAuthManager) keeps it.
 */
public final class AmazonUserManager {
    private AmazonUserManager() {
    }

    /** The signed-in user, or null when nobody is signed in. */
    public static AMUserInfo getUserInfo() {
        return AmazonAuthManager.getUserInfo();
    }
}
