/*
 * Routes the result of a Tidal account check on the menu fragment. Not logged in posts
 * TidalLoginRunnable and success posts TidalIndexRunnable, both to the fragment's UI handler. An
 * error only logs and dismisses the loading view. The constructor keeps the fragment and the menu
 * index for those runnables to read.
 */
package com.galsaza.view.pagesmsccontent;

import com.common.provider.callback.ProviderCallback;
import com.galsaza.action.log.AppLogger.AppLog;
import com.galsaza.model.MenuSlideItem;

class TidalLoginCallback implements ProviderCallback {
    TidalLoginCallback(FragMenuContentLT fragMenuContentLT, int i, MenuSlideItem menuSlideItem) {
        this.fragment = fragMenuContentLT;
        this.menuIndex = i;
        this.menuItem = menuSlideItem;
    }

    @Override // com.provider.account.callback.ProviderCallback
    public void onNotLoggedIn(String str) {
        this.fragment.dismissLoadingView();
        TidalLoginRunnable runnable = new TidalLoginRunnable(this);
        this.fragment.getUiHandler().post(runnable);
    }

    @Override // com.provider.account.callback.ProviderCallback
    public void onSuccess(String str) {
        this.fragment.dismissLoadingView();
        this.fragment.getUiHandler().post(new TidalIndexRunnable(this));
    }

    @Override // com.provider.account.callback.ProviderCallback
    public void onError(Exception exc) {
        // An error changes no page, so the user stays on the current screen with the loading view
        // closed.
        exc.printStackTrace();
        AppLog.e("MUZO-UI", "get user info error = " + exc.getMessage());
        this.fragment.dismissLoadingView();
    }

    final FragMenuContentLT fragment;

    final int menuIndex;

    final MenuSlideItem menuItem;

}
