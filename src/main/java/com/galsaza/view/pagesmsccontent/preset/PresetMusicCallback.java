/*
 * Receives the outcome of a preset save started by PresetTrackListener. Both outcomes hide the
 * loading indicator and show a toast on the preset item's activity, then post a task to the
 * owner's handler to update the dialog. Those tasks read the captured old name, old picture URL,
 * list and index from this object.
 */
package com.galsaza.view.pagesmsccontent.preset;

import com.skin.SkinUtils;
import com.galsaza.app.WAApplication;
import com.galsaza.service.ServiceCallback;

import java.util.List;
import java.util.Map;

import org.teleal.cling.c.a.a.v.KeyMappingItem;
import com.common.util.KeyboardUtils2;

class PresetMusicCallback implements ServiceCallback {
    final PresetTrackListener listener;
    final String oldName;
    final String oldPicUrl;
    final List list;
    final int index;
    PresetMusicCallback(PresetTrackListener listener, final String oldName, final String oldPicUrl, final List list, final int index) {
        this.listener = listener;
        this.oldName = oldName;
        this.oldPicUrl = oldPicUrl;
        this.list = list;
        this.index = index;
    }
    @Override
    public void onSuccess(Map params) {
        KeyboardUtils2.hideLoading(listener.owner.presetItem.activity);
        WAApplication.instance.showToast(listener.owner.presetItem.activity, true, SkinUtils.getString("preset_Preset_OK"));
        // With no handler the toast still appears, but the dialog is not updated.
        if (listener.owner.handler == null) return;
        listener.owner.handler.post(new PresetSuccessTask(this));
    }

    @Override
    public void onFailure(Throwable error) {
        KeyboardUtils2.hideLoading(listener.owner.presetItem.activity);
        WAApplication.instance.showToast(listener.owner.presetItem.activity, true, SkinUtils.getString("preset_Fail"));
        // This check comes before the slot is blanked, so with no handler the item keeps the
        // values written before the request.
        if (listener.owner.handler == null) return;
        ((KeyMappingItem)list.get(index)).name = "";
        ((KeyMappingItem)list.get(index)).picUrl = "";
        ((KeyMappingItem)list.get(index)).source = "";
        ((KeyMappingItem)list.get(index)).includeUrl = false;
        // The item is blanked on this callback's thread, and the posted task only redraws it.
        listener.owner.handler.post(new PresetFailureTask(this));
    }
}
