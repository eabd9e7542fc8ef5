package org.teleal.cling.c.a.a.u;

import org.teleal.cling.model.meta.Service;
import org.teleal.cling.playqueue.parse.DoubanQueueAction;

/**
 * BrowseQueue of the Douban queue. The reply's QueueContext goes to a(queueName, queueContext).
 */
public abstract class BrowseDoubanQueue extends DoubanQueueAction {

    public BrowseDoubanQueue(Service service) {
        super(service);
    }

    @Override
    public void onQueueContext(String queueName, Object queueContext) {
        a(queueName, queueContext);
    }

    public abstract void a(String queueName, Object queueContext);
}
