/*
 * Runs after a successful iHeartRadio user-info fetch. When the device reports a logged-in user,
 * it saves that user info and then re-checks user info on the fragment.
 */
package com.galsaza.view.pagesmsccenter;

import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

class UserInfoUpdateRunnable implements Runnable {
    final PlayViewUserInfoCallback callback;
    final NIHeartRadioGetUserInfoItem userInfo;

    UserInfoUpdateRunnable(PlayViewUserInfoCallback userInfoCallback, NIHeartRadioGetUserInfoItem nIHeartRadioGetUserInfoItem) {
        this.callback = userInfoCallback;
        this.userInfo = nIHeartRadioGetUserInfoItem;
    }

    public void run() {
        // Only "Auto_Define" is acted on. Any other message does nothing at all, which is
        // different from a request failure.
        if (this.userInfo.msg.equals("Auto_Define")) {
            // The assignment stores the item on the device first and then passes that same item to
            // saveUserInfo.
            this.callback.fragment.saveUserInfo(this.callback.device, this.callback.device.iheartradioUser = this.userInfo);
            PlayViewUserInfoCallback userInfoCallback = this.callback;
            userInfoCallback.fragment.checkUserInfo(userInfoCallback.flag);
        }
    }
}
