package org.teleal.cling.playqueue.parse;

import org.teleal.cling.model.meta.Service;

/**
 * BrowseQueue call for the "CurrentQueue" queue.
 */
public abstract class ResponseCache extends CompletionCounter
{

    /**
     * @param service
     *            The UPnP service implementing the BrowseQueue action.
     */
    public ResponseCache(Service service)
    {
        // The queue name is fixed; no other value can be passed.
        super(service, "CurrentQueue");
    }
}
