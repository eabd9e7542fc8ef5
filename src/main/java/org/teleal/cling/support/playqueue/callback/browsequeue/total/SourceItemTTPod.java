package org.teleal.cling.support.playqueue.callback.browsequeue.total;

/**
 * A TTPod queue: only the list info of SourceItemBase (org.teleal.cling.c.a.a.u.TTPodQueueParseHandler fills it).
 */
public class SourceItemTTPod extends SourceItemBase {
}
