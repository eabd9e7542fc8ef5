/*
 * Handles a slot pick in the preset dialog opened by doPresetAlbumsNoBackup. It timestamps the
 * owner's queue name, writes the owner's mItem into the chosen slot, shows loading and saves the
 * list through setSpotifyPreset, with PresetMusicCallback reporting the outcome.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.adapter.PresetAdapter;
import com.galsaza.service.PlayQueueHelper;

import java.util.List;

import org.teleal.cling.c.a.a.v.KeyMappingItem;
import org.teleal.cling.support.playqueue.callback.model.ListInfo;

class PresetDialogCallback implements PresetAdapter.OnPresetsChangedListener {
   final FragTabBackBase owner;

   PresetDialogCallback(FragTabBackBase fragTabBackBase) {
      this.owner = fragTabBackBase;
   }

   public void onItemsChanged(final int index, final List<KeyMappingItem> list) {
      this.owner.addNewTimeStamp();
      ListInfo playQueueRequest = new ListInfo(this.owner.mItem.queueName, this.owner.mItem.sourceType, this.owner.mItem.searchUrl);
      playQueueRequest.c(this.owner.mItem.search_page, this.owner.mItem.page_count);
      // The old name and picture go to PresetMusicCallback, so the dialog can process them after a
      // successful save.
      final String previousName = list.get(index).name;
      final String previousPicUrl = list.get(index).picUrl;
      if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.h(list.get(index).source)) {
         playQueueRequest.b("");
      } else {
         playQueueRequest.b(previousName);
      }
      list.get(index).name = this.owner.mItem.queueName;
      list.get(index).source = this.owner.mItem.sourceType;
      list.get(index).picUrl = this.owner.mItem.strImgUrl;
      list.get(index).includeUrl = this.owner.mItem.isRadio;
      this.owner.presetKeyLoadingPreparing();
      // Preset numbers are one-based, so list index 2 is saved as preset 3.
      PlayQueueHelper.setSpotifyPreset(list, index + 1, new PresetMusicCallback(this, list, index, previousName, previousPicUrl));
   }
}
