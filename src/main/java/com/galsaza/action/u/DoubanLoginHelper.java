/*
 * Sends a Douban account and password to the current device's DLNA service and reports the outcome
 * through a callback, which may be null.
 */
package com.galsaza.action.u;

import com.galsaza.app.WAApplication;
import com.galsaza.service.DlnaServiceProvider;

public class DoubanLoginHelper {

    public interface LoginCallback {
        public void onSuccess();
        public void onFailure(Throwable error);
    }

    /**
     * Asks the application for the current provider and fails at once with a fixed message when it
     * returns null. The provider call takes the password before the account, and its action result
     * is dropped, so the caller sees only success or the provider's error.
     */
    public void login(String account , String password, final LoginCallback callback) {
        DlnaServiceProvider em = WAApplication.instance.getOrCreateCurrentProvider();
        if (em == null) {
            if (callback != null) {
                callback.onFailure(new Exception("dlna service is null"));
            }
            return;
        }

        em.makeDoubanSetSongsRecord(password, account, new DlnaServiceProvider.SetSongsRecordCallback() {
            @Override
            public void onSuccess(org.teleal.cling.model.action.ActionInvocation t) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
            @Override
            public void onFailure(Throwable error) {
                if (callback != null) {
                    callback.onFailure(error);
                }
            }
        });
    }
}
