/*
 * Runs after a failed iHeartRadio user-info fetch. It clears the fragment's favorite state and
 * then re-checks user info, passing the callback's flag.
 */
package com.galsaza.view.pagesmsccenter;

class LoginFailRunnable implements Runnable {
    final PlayViewUserInfoCallback callback;

    LoginFailRunnable(PlayViewUserInfoCallback userInfoCallback) {
        this.callback = userInfoCallback;
    }

    public void run() {
        this.callback.fragment.setFavoriteState(false, false);
        PlayViewUserInfoCallback userInfoCallback = this.callback;
        userInfoCallback.fragment.checkUserInfo(userInfoCallback.flag);
    }
}
