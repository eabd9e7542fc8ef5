package org.teleal.cling.playqueue.parse;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

/**
 * A PandoraQueueParseHandler whose a() reads the Pandora queue xml given to the
 * constructor into a SourceItemPandora.
 */
public class PandoraQueueReader extends PandoraQueueParseHandler {

    public PandoraQueueReader(String xml) {
        super(xml);
    }

    public SourceItemBase a() {
        return parse2();
    }
}
