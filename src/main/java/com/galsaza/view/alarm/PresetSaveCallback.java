/*
 * Handles the reply to saving the preset list, and on either outcome hides the loading view first.
 * On success it posts PresetSaveRunnable to the fragment's handler to open the setting screen; on
 * failure it shows a fail toast. It keeps the saved list and the 0-based entry index for that
 * runnable.
 */
package com.galsaza.view.alarm;

import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.service.ServiceCallback;

import java.util.List;
import java.util.Map;

class PresetSaveCallback implements ServiceCallback {
    final PresetAlbumCallback albumCallback;
    final List albums;
    final int index;

    PresetSaveCallback(PresetAlbumCallback presetAlbumCallback, List list, int index) {
        this.albumCallback = presetAlbumCallback;
        this.albums = list;
        this.index = index;
    }

    public void onFailure(Throwable error) {
        this.albumCallback.lists.dismissLoadingView();
        WAApplication.instance.showToast(this.albumCallback.lists.getActivity(), true, SkinUtils.getSkinString("fail"));
    }

    public void onSuccess(Map map) {
        this.albumCallback.lists.dismissLoadingView();
        this.albumCallback.lists.handler.post(new PresetSaveRunnable(this));
    }
}
