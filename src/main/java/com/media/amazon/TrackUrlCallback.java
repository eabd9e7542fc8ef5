/*
 * Finishes the second fetch started by FastPlayCallback. nextItem is added to the shared items
 * list after item, with refreshed track info on success or unchanged on error, and then the
 * playlist is delivered.
 */
package com.media.amazon;

import com.media.amazon.callback.PairingTypes;

class TrackUrlCallback implements PairingTypes {
    final FastPlayCallback parent;

    TrackUrlCallback(FastPlayCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onError() {
        this.parent.items.add(this.parent.nextItem);
        this.parent.callback.onResult(this.parent.playList);
    }

    @Override
    public void onSuccess(String str) {
        this.parent.items.add(this.parent.manager.applyTrackInfo(str, this.parent.nextItem));
        this.parent.callback.onResult(this.parent.playList);
    }
}
