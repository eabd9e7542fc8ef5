/*
 * BrowseQueue callback whose one-argument constructor targets the queue named Pandora; the
 * two-argument form accepts any queue name.
 */
package org.teleal.cling.playqueue.parse;

import org.teleal.cling.model.meta.Service;

public abstract class PandoraQueueAction extends CompletionCounter
{

    public PandoraQueueAction(Service service, String queueName)
    {
        super(service, queueName);
    }

    public PandoraQueueAction(Service service)
    {
        this(service, "Pandora");
    }
}
