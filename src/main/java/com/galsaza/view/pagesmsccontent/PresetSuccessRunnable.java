/*
 * Updates the dialog after a successful Spotify preset save: it first processes the slot's
 * previous name and picture, then shows the slot's new contents.
 */
package com.galsaza.view.pagesmsccontent;

import org.teleal.cling.c.a.a.v.KeyMappingItem;

class PresetSuccessRunnable implements Runnable {
   final PresetMusicCallback musicCallback;

   PresetSuccessRunnable(PresetMusicCallback presetMusicCallback) {
      this.musicCallback = presetMusicCallback;
   }

   public void run() {
      this.musicCallback.dialogCallback.owner.dlgPreset.processQueueName(this.musicCallback.name, this.musicCallback.picUrl);
      this.musicCallback.dialogCallback.owner.dlgPreset.updatePreset((KeyMappingItem) this.musicCallback.items.get(this.musicCallback.index));
   }
}
