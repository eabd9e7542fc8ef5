/*
 * BrowseQueue callback whose one-argument constructor targets the queue named Douban; the
 * two-argument form accepts any name.
 */
package org.teleal.cling.playqueue.parse;

import org.teleal.cling.model.meta.Service;

public abstract class DoubanQueueAction extends CompletionCounter
{

    public DoubanQueueAction(Service service, String queueName)
    {
        super(service, queueName);
    }

    public DoubanQueueAction(Service service)
    {
        this(service, "Douban");
    }
}
