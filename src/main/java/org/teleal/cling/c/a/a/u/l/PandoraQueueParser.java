package org.teleal.cling.c.a.a.u.l;

import org.teleal.cling.playqueue.parse.PandoraQueueReader;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemPandora;

public class PandoraQueueParser {

	public static SourceItemPandora parse(String xmlContext) {
		// The cast throws if PandoraQueueReader returns another type.
		return (SourceItemPandora) new PandoraQueueReader(xmlContext).a();
	}

}
