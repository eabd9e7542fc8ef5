/*
 * Hands the text to DoubanQueueParseHandler and narrows its answer, so the caller always gets a
 * SourceItemDouban back from this method.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.doubanradio;

import org.teleal.cling.playqueue.parse.DoubanQueueParseHandler;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemDouban;

/**
 * Reads the Douban queue xml of BrowseQueue into a SourceItemDouban (DoubanQueueParseHandler).
 */
public final class DoubanQueueParser {

    private DoubanQueueParser() {
    }

    public static SourceItemDouban a(String queueContext) {
        SourceItemBase item = new DoubanQueueParseHandler(queueContext).parse2();
        // Any other result, null included, becomes a new SourceItemDouban with every field at its
        // start value, so callers need no null check.
        return item instanceof SourceItemDouban ? (SourceItemDouban) item : new SourceItemDouban();
    }
}
