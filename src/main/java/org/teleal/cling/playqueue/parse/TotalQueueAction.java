/*
 * BrowseQueue callback whose one-argument constructor targets the queue named TotalQueue; the
 * other form accepts any name.
 */
package org.teleal.cling.playqueue.parse;

import org.teleal.cling.model.meta.Service;

public abstract class TotalQueueAction extends CompletionCounter
{

    public TotalQueueAction(Service service, String queueName)
    {
        super(service, queueName);
    }

    public TotalQueueAction(Service service)
    {
        this(service, "TotalQueue");
    }
}
