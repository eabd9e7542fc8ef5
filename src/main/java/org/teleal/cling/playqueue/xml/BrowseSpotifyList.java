/*
 * The queue name is fixed to SpotifyList, so a caller passes only the service. The class is
 * abstract, so it is used through a subclass.
 */
package org.teleal.cling.playqueue.xml;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * BrowseQueue of the Spotify presets the speaker keeps (SpotifyList).
 */
public abstract class BrowseSpotifyList extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public BrowseSpotifyList(Service service) {
        super(new ActionInvocation(service.a("BrowseQueue")));
        getActionInvocation().k("QueueName", "SpotifyList");
    }
}
