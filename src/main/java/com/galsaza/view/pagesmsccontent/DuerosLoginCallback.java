/*
 * Maps a Dueros login result onto the menu fragment. Both outcomes dismiss the loading view first.
 * A failure shows one fixed failure message and leaves the page as it is, while a success posts
 * DuerosReadyRunnable to the fragment's UI handler.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.view.pagesmsccontent.baiduvoice.model.DuerosLoginInfo;
import com.galsaza.view.pagesmsccontent.dueros.DuerosAccount;

class DuerosLoginCallback implements DuerosAccount.LoginCallback {
    DuerosLoginCallback(FragMenuContentLT fragMenuContentLT, int i) {
        this.fragment = fragMenuContentLT;
        this.menuIndex = i;
    }

    @Override // com.galsaza.view.pagesmsccontent.dueros.DuerosAccount.LoginCallback
    public void onFailure(int i, Exception exc) {
        this.fragment.dismissLoadingView();
        WAApplication.instance.showMessage(this.fragment.getActivity(), true, SkinUtils.getString("dueros_Fail"));
    }

    @Override // com.galsaza.view.pagesmsccontent.dueros.DuerosAccount.LoginCallback
    public void onSuccess(DuerosLoginInfo duerosLoginInfo) {
        this.fragment.dismissLoadingView();
        // The login info is passed on so the runnable can read its status when it runs on the
        // handler.
        this.fragment.getUiHandler().post(new DuerosReadyRunnable(this, duerosLoginInfo));
    }

    final FragMenuContentLT fragment;

    final int menuIndex;

}
