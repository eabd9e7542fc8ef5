package org.teleal.cling.c.a.a.u;

import org.teleal.cling.model.meta.Service;
import org.teleal.cling.playqueue.parse.CompletionCounter;

/**
 * BrowseQueue of the queue named queueName. The reply's QueueContext goes to a(queueName, queueContext).
 */
public abstract class BrowseNamedQueue extends CompletionCounter {

    public BrowseNamedQueue(Service service, String queueName) {
        super(service, queueName);
    }

    @Override
    public void onQueueContext(String queueName, Object queueContext) {
        a(queueName, queueContext);
    }

    public abstract void a(String queueName, Object queueContext);
}
