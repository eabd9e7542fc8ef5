/*
 * Receives the first track-info fetch started by prepareFastPlay and fills the header's shared
 * items list. item is always added first: refreshed on success, unchanged on error. nextItem
 * follows only when it is of type 5. On success that needs a second fetch through
 * TrackUrlCallback, while on error it is added unchanged. Each path ends by handing playList to
 * onResult.
 */
package com.media.amazon;

import com.media.amazon.callback.PairingTypes;
import com.media.amazon.callback.PlayCallback;
import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;

import java.util.List;

class FastPlayCallback implements PairingTypes {
    final AmazonMusicManager manager;
    final List items;
    final AmazonPlayItem item;
    final AmazonPlayItem nextItem;
    final PlayCallback callback;
    final LPPlayMusicList playList;

    FastPlayCallback(AmazonMusicManager manager, List items, AmazonPlayItem item, AmazonPlayItem nextItem, PlayCallback callback, LPPlayMusicList playList) {
        this.manager = manager;
        this.items = items;
        this.item = item;
        this.nextItem = nextItem;
        this.callback = callback;
        this.playList = playList;
    }

    @Override
    public void onError() {
        this.items.add(this.item);
        if (this.nextItem != null && this.nextItem.getItemType() == 5) {
            this.items.add(this.nextItem);
        }
        this.callback.onResult(this.playList);
    }

    @Override
    public void onSuccess(String str) {
        this.items.add(this.manager.applyTrackInfo(str, this.item));
        if (this.nextItem == null || this.nextItem.getItemType() != 5) {
            this.callback.onResult(this.playList);
        } else {
            this.manager.fetchTrackUrl(this.nextItem.getTrackUrl(), new TrackUrlCallback(this));
        }
    }
}
