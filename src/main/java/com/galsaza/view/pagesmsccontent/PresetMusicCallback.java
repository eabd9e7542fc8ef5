/*
 * Receives the outcome of a Spotify preset save started by PresetDialogCallback, and holds the
 * list, the slot index and the slot's previous name and picture. Both outcomes hide the loading
 * indicator and show a toast at once, then post a runnable to the owner's uihd to update the
 * dialog.
 */
package com.galsaza.view.pagesmsccontent;

import com.skin.SkinUtils;
import com.common.util.KeyboardUtils2;
import com.galsaza.app.WAApplication;
import com.galsaza.service.ServiceCallback;

import java.util.List;
import java.util.Map;

import org.teleal.cling.c.a.a.v.KeyMappingItem;

class PresetMusicCallback implements ServiceCallback {
   final PresetDialogCallback dialogCallback;
   final int index;
   final String name;
   final String picUrl;
   final List items;

   PresetMusicCallback(PresetDialogCallback presetDialogCallback, List list, int index, String name, String picUrl) {
      this.dialogCallback = presetDialogCallback;
      this.items = list;
      this.index = index;
      this.name = name;
      this.picUrl = picUrl;
   }

   public void onFailure(Throwable error) {
      KeyboardUtils2.hideLoading(this.dialogCallback.owner.mItem.activity);
      WAApplication.instance.showToast(this.dialogCallback.owner.mItem.activity, true, SkinUtils.getString("preset_Fail"));
      // If uihd is null, the slot is neither blanked nor redrawn, so the list keeps the values
      // written before the save.
      if (this.dialogCallback.owner.uihd != null) {
         ((KeyMappingItem) this.items.get(this.index)).name = "";
         ((KeyMappingItem) this.items.get(this.index)).picUrl = "";
         ((KeyMappingItem) this.items.get(this.index)).source = "";
         ((KeyMappingItem) this.items.get(this.index)).includeUrl = false;
         this.dialogCallback.owner.uihd.post(new PresetFailureRunnable(this));
      }
   }

   public void onSuccess(Map map) {
      KeyboardUtils2.hideLoading(this.dialogCallback.owner.mItem.activity);
      WAApplication.instance.showToast(this.dialogCallback.owner.mItem.activity, true, SkinUtils.getString("preset_Preset_OK"));
      // On success the slot keeps the new values written before the save.
      if (this.dialogCallback.owner.uihd != null) {
         this.dialogCallback.owner.uihd.post(new PresetSuccessRunnable(this));
      }
   }
}
