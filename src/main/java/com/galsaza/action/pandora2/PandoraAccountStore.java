/*
 * Keeps a Pandora account as JSON in preferences, decrypting its password on load, and keeps the
 * latest device user info only in a static field in memory. Preferences are reached through
 * PandoraPrefs.instance. The account and its "remember" flag live under separate keys, so clearing
 * one leaves the other.
 */
package com.galsaza.action.pandora2;

import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmdpkit.utils.JsonUtils;
import com.zentalia.lpmdpkit.utils.LogUtils;
import com.zentalia.lpmdpkit.utils.PreferenceUtils;
import com.galsaza.action.lpmslib.pandora.bean.PandoraUserInfo;

public class PandoraAccountStore {
    private static PandoraUserInfo userInfo;

    public static void clearAccount() {
        PreferenceUtils.remove(PandoraPrefs.instance.getPrefs(), "pandora_account");
    }

    /**
     * Drops only the in-memory info; the stored account stays until clearAccount.
     */
    public static void clearUserInfo() {
        userInfo = null;
    }

    public static LPAccount loadAccount() {
        PandoraPrefs pandoraPrefs = PandoraPrefs.instance;
        LPAccount account = JsonUtils.fromJson(PreferenceUtils.getString(pandoraPrefs.getPrefs(), "pandora_account"), LPAccount.class);
        if (account != null) {
            // Only a non-null account gets its password passed through CryptoUtils.decrypt with
            // the prefs context.
            account.setUserPassword(CryptoUtils.decrypt(pandoraPrefs.getContext(), account.getUserPassword()));
        }
        return account;
    }

    public static boolean isAccountRemembered() {
        return PreferenceUtils.getBoolean(PandoraPrefs.instance.getPrefs(), "pandora_account_remember");
    }

    public static PandoraUserInfo getUserInfo() {
        return userInfo;
    }

    public static synchronized void saveAccount(LPAccount account) {
        // Serialises the whole account under the key loadAccount reads.
        String json = JsonUtils.toJson(account);
        LogUtils.debug("MUZO-UI", "savePandoraAccount");
        PreferenceUtils.putString(PandoraPrefs.instance.getPrefs(), "pandora_account", json);
    }

    public static synchronized void saveAccountRemember(boolean remember) {
        LogUtils.debug("MUZO-UI", "savePandoraAccountRemember = " + remember);
        PreferenceUtils.putBoolean(PandoraPrefs.instance.getPrefs(), "pandora_account_remember", remember);
    }

    public static synchronized void saveUserInfo(PandoraUserInfo pandoraUserInfo) {
        LogUtils.debug("MUZO-UI", "saveUserInfoFromDevice = " + JsonUtils.toJson(pandoraUserInfo));
        // A null argument is only logged, and the previous info is kept; clearUserInfo is the way
        // to drop it.
        if (pandoraUserInfo == null) {
            LogUtils.debug("MUZO-UI", "saveUserInfoFromDevice = null");
        } else {
            userInfo = pandoraUserInfo;
        }
    }
}
