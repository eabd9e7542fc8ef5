package org.teleal.cling.c.a.a.u;

import org.teleal.cling.model.meta.Service;
import org.teleal.cling.playqueue.parse.ResponseCache;

/**
 * BrowseQueue of the queue the speaker plays now (CurrentQueue). The reply's QueueContext goes to a(queueName, queueContext).
 */
public abstract class BrowseCurrentQueue extends ResponseCache {

    public BrowseCurrentQueue(Service service) {
        super(service);
    }

    @Override
    public void onQueueContext(String queueName, Object queueContext) {
        a(queueName, queueContext);
    }

    public abstract void a(String queueName, Object queueContext);
}
