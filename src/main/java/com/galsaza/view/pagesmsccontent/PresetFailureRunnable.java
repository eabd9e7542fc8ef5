/*
 * Redraws a preset slot after a failed save, once PresetMusicCallback has blanked it, through the
 * owner's dialog.
 */
package com.galsaza.view.pagesmsccontent;

import org.teleal.cling.c.a.a.v.KeyMappingItem;

class PresetFailureRunnable implements Runnable {
   final PresetMusicCallback musicCallback;

   PresetFailureRunnable(PresetMusicCallback presetMusicCallback) {
      this.musicCallback = presetMusicCallback;
   }

   public void run() {
      this.musicCallback.dialogCallback.owner.dlgPreset.updatePresetAt((KeyMappingItem) this.musicCallback.items.get(this.musicCallback.index), this.musicCallback.index);
   }
}
