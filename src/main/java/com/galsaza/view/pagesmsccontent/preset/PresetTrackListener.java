/*
 * Handles a preset slot chosen in the dialog that doPresetAlbumsNoBackup opens. It refreshes the
 * owner's queue-name timestamp, copies the owner's preset item into the chosen entry of the shared
 * list, and then starts the save through PlayQueueHelper.setSpotifyPreset with a
 * PresetMusicCallback.
 */
package com.galsaza.view.pagesmsccontent.preset;

import com.galsaza.adapter.PresetAdapter;
import com.galsaza.service.PlayQueueHelper;

import java.util.List;

import org.teleal.cling.c.a.a.v.KeyMappingItem;
import org.teleal.cling.support.playqueue.callback.model.ListInfo;

class PresetTrackListener implements PresetAdapter.OnPresetsChangedListener {
    final PubPresetFuc owner;
    PresetTrackListener(PubPresetFuc owner) {
        this.owner = owner;
    }
    @Override
    public void onItemsChanged(final int index, final List<KeyMappingItem> list) {
        owner.addNewTimeStamp();
        ListInfo item = new ListInfo(owner.presetItem.queueName, owner.presetItem.sourceType, owner.presetItem.searchUrl);
        item.c(this.owner.presetItem.search_page, this.owner.presetItem.page_count);

        // The slot's old name and picture URL are read before the entry is overwritten below, so
        // the callback can pass the previous values to the dialog after a successful save.
        final String oldName = list.get(index).name;
        String oldPicUrl = list.get(index).picUrl;
        if (org.teleal.cling.support.playqueue.callback.xml.SourceNameChecks.h(list.get(index).source)) {
            item.b("");
        } else {
            item.b(oldName);
        }

        // The entry is overwritten before the request is sent; on failure PresetMusicCallback
        // blanks these fields rather than restoring them.
        list.get(index).name = this.owner.presetItem.queueName;
        list.get(index).source = this.owner.presetItem.sourceType;
        list.get(index).picUrl = this.owner.presetItem.strImgUrl;
        list.get(index).includeUrl = this.owner.presetItem.isRadio;

        this.owner.presetKeyLoadingPreparing();
        // The save takes a one-based slot number, so list index 0 is sent as slot 1.
        PlayQueueHelper.setSpotifyPreset(list, index + 1, new PresetMusicCallback(this, oldName, oldPicUrl, list, index));
    }
}
