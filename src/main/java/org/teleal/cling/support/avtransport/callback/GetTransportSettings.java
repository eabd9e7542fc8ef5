/*
 * Concrete callback whose success and failure both do nothing; its protected constructor hands the
 * superclass a null invocation, so instances come only from subclasses or this package.
 */
package org.teleal.cling.support.avtransport.callback;

import org.teleal.cling.controlpoint.ActionCallback;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

public class GetTransportSettings extends ActionCallback {

    protected GetTransportSettings() {
        super(null);
    }

    @Override
    public void success(ActionInvocation invocation) {

    }

    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {

    }

}
