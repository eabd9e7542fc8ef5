package com.galsaza.model.vtuner;

import com.zentalia.lpmdpkit.bean.LPAccount;

/**
 * The token vTuner hands out for this app (EncryptedToken); every list request passes it as
 * "mac".
 */
public class VTunerTokerItem {

    private static final VTunerTokerItem instance = new VTunerTokerItem();

    private String encryptedToken = "";

    public static VTunerTokerItem getInstance() {
        return instance;
    }

    public String getEncryptedToken() {
        return encryptedToken;
    }

    public void setEncryptedToken(String encryptedToken) {
        this.encryptedToken = encryptedToken == null ? "" : encryptedToken.trim();
    }

    /** The account the vTuner play lists carry. */
    public LPAccount getAccount() {
        LPAccount account = new LPAccount();
        account.setSource(VTunerStationItem.SOURCE);
        account.setToken(encryptedToken);
        return account;
    }
}
