package org.teleal.cling.c.a.a.u;

import org.teleal.cling.model.meta.Service;
import org.teleal.cling.playqueue.parse.PandoraQueueAction;

/**
 * BrowseQueue of the Pandora queue. The reply's QueueContext goes to a(queueName, queueContext).
 */
public abstract class BrowsePandoraQueue extends PandoraQueueAction {

    public BrowsePandoraQueue(Service service) {
        super(service);
    }

    @Override
    public void onQueueContext(String queueName, Object queueContext) {
        a(queueName, queueContext);
    }

    public abstract void a(String queueName, Object queueContext);
}
