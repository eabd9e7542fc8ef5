package org.teleal.cling.playqueue.xml;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's SetQueueLoopMode: repeat and shuffle, in the speaker's numbers.
 */
public abstract class SetQueueLoopMode extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public SetQueueLoopMode(Service service, int loopMode) {
        super(new ActionInvocation(service.a("SetQueueLoopMode")));
        getActionInvocation().k("LoopMode", loopMode);
    }
}
