package org.teleal.cling.c.a.a.u;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The base of the queue readers that fill one list (TTPodQueueParseHandler fills a SourceItemTTPod): a subclass sets
 * c and fills it from the SAX events of the queue xml given to the constructor.
 */
public class QueueItemParseHandler extends DefaultHandler {

    protected SourceItemBase c;

    protected final String context;

    public QueueItemParseHandler(String context) {
        this.context = context;
    }
}
