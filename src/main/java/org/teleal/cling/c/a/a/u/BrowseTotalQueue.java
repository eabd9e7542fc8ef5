package org.teleal.cling.c.a.a.u;

import org.teleal.cling.model.meta.Service;
import org.teleal.cling.playqueue.parse.TotalQueueAction;

/**
 * BrowseQueue of TotalQueue, the list of every queue the speaker keeps. The reply's QueueContext goes to a(queueName, queueContext).
 */
public abstract class BrowseTotalQueue extends TotalQueueAction {

    public BrowseTotalQueue(Service service) {
        super(service);
    }

    @Override
    public void onQueueContext(String queueName, Object queueContext) {
        a(queueName, queueContext);
    }

    public abstract void a(String queueName, Object queueContext);
}
