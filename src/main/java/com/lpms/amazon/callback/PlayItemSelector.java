package com.lpms.amazon.callback;

import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;

/**
 * Answers of an Amazon Music track look-up: first the item found for the request (null when
 * nothing was found), then, if onPlayItemChecked returned true, the item it resolves to.
 */
public interface PlayItemSelector {
    /** @return true to go on and resolve the item */
    boolean onPlayItemChecked(AmazonPlayItem item);

    void onItemResolved(AmazonPlayItem item);
}
