// Stands in for org.teleal.cling.controlpoint.a of the Cling UPnP library (the minified name of
// ActionCallback, whose reply methods take the minified invocation c, here ReplyActionInvocation):
// the base of the project's own action classes, an ActionCallback whose reply and failure handlers
// are optional; hands on to jUPnP through ActionCallback.
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.action.ReplyActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

public abstract class DefaultActionCallback extends ActionCallback {

    protected DefaultActionCallback(ActionInvocation invocation) {
        super(invocation);
    }

    /** The reply, handed on to success(ReplyActionInvocation) for the classes that read it there. */
    @Override
    public void success(ActionInvocation invocation) {
        if (invocation instanceof ReplyActionInvocation) {
            success((ReplyActionInvocation) invocation);
        }
    }

    /** Classes that read the reply override this; the others override success(ActionInvocation). */
    public void success(ReplyActionInvocation invocation) {
    }

    /** Classes that report failures override this; a bare action drops its failure. */
    @Override
    public void failure(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
    }
}
