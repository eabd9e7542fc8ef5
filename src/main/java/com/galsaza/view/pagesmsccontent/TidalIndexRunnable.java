/*
 * Switches the content area to the Tidal index page once the Tidal callback reports a logged-in
 * user. Unlike the Alexa and Dueros pages, it resets the fragment stack through FragmentUtils and
 * hides the content view. It then adds the index page through FragmentHelper on the menu fragment
 * and closes the menu.
 */
package com.galsaza.view.pagesmsccontent;

import com.zentalia.baseui.FragmentHelper;
import com.zentalia.lpmstidalui.page.FragTidalIndex;

class TidalIndexRunnable implements Runnable {
    TidalIndexRunnable(TidalLoginCallback tidalLoginCallback) {
        this.callback = tidalLoginCallback;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.callback.fragment.setSelectedMenuIndex(this.callback.menuIndex);
        this.callback.fragment.getUiHandler().postDelayed(this.callback.fragment.restoreMenuRunnable, 0);
        FragmentUtils.clearStack();
        FragmentUtils.popAll(this.callback.fragment.getActivity());
        FragmentUtils.hideAll(this.callback.fragment.getActivity());
        this.callback.fragment.dismissContentPagers();
        this.callback.fragment.setContentVisible(false);
        FragmentHelper.addFragment(this.callback.fragment, new FragTidalIndex(), true);
        FragMenuContentCT.setMenuOpen(false);
    }

    final TidalLoginCallback callback;

}
