package org.teleal.cling.support.playqueue.callback.browsequeue.doubanradio;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.meta.Service;

/**
 * The PlayQueue service's SetSongsRecord: tells the speaker how Douban songs were rated or
 * played (mode), with the record as json.
 */
public abstract class SetSongsRecord extends org.teleal.cling.controlpoint.DefaultActionCallback {

    public SetSongsRecord(Service service, String mode, String json) {
        super(new ActionInvocation(service.a("SetSongsRecord")));
        getActionInvocation().k("RecordType", mode);
        getActionInvocation().k("QueueContext", json);
    }
}
