/*
 * Takes the result of an iHeartRadio user-info request and posts the follow-up work to the
 * play-view fragment's handler. A success posts an UserInfoUpdateRunnable that carries the
 * returned item, and a failure posts a LoginFailRunnable. Both runnables read the fragment, device
 * and flag kept here.
 */
package com.galsaza.view.pagesmsccenter;

import com.galsaza.action.iheartradio2.IHeartRadioApi;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.newiheartradio.NIHeartRadioGetUserInfoItem;

class PlayViewUserInfoCallback implements IHeartRadioApi.UserInfoCallback {
    final DeviceItem device;
    final boolean flag;
    final IHeartRadioPlayViewFragment fragment;

    PlayViewUserInfoCallback(IHeartRadioPlayViewFragment iHeartRadioPlayViewFragment, DeviceItem deviceItem, boolean z) {
        this.fragment = iHeartRadioPlayViewFragment;
        this.device = deviceItem;
        this.flag = z;
    }

    @Override
    public void onSuccess(NIHeartRadioGetUserInfoItem nIHeartRadioGetUserInfoItem) {
        // If the fragment has no handler, the result is dropped and nothing runs.
        if (this.fragment.handler != null) {
            this.fragment.handler.post(new UserInfoUpdateRunnable(this, nIHeartRadioGetUserInfoItem));
        }
    }

    @Override
    public void onFailure(Throwable th) {
        // The Throwable is not passed on, so LoginFailRunnable treats every failure the same way.
        if (this.fragment.handler != null) {
            this.fragment.handler.post(new LoginFailRunnable(this));
        }
    }
}
