// Stands in for org.teleal.cling.controlpoint.SubscriptionCallback of the Cling UPnP library
// (minified members: i established, k event received, c() end); hands on to a jUPnP
// org.jupnp.controlpoint.SubscriptionCallback that ControlPoint.execute runs.
package org.teleal.cling.controlpoint;

import org.teleal.cling.model.gena.CancelReason;
import org.teleal.cling.model.gena.GENASubscription;
import org.teleal.cling.model.message.UpnpResponse;
import org.teleal.cling.model.meta.Service;

public abstract class SubscriptionCallback {

    private final Service service;

    private final org.jupnp.controlpoint.SubscriptionCallback jupnp;

    protected SubscriptionCallback(Service service) {
        this(service, 1800);
    }

    protected SubscriptionCallback(Service service, int requestedDurationSeconds) {
        this.service = service;
        // Each jUPnP callback wraps its subscription anew through GENASubscription.of, which has
        // no equals of its own, so established, event and end calls each get a different object,
        // unlike Cling, which hands on one subscription throughout.
        this.jupnp = new org.jupnp.controlpoint.SubscriptionCallback(service.toJupnp(), requestedDurationSeconds) {
            @Override
            @SuppressWarnings("rawtypes")
            protected void failed(org.jupnp.model.gena.GENASubscription s, org.jupnp.model.message.UpnpResponse r,
                                  Exception e, String msg) {
                SubscriptionCallback.this.failed(GENASubscription.of(s), UpnpResponse.of(r), e, msg);
            }

            @Override
            @SuppressWarnings("rawtypes")
            protected void established(org.jupnp.model.gena.GENASubscription s) {
                i(GENASubscription.of(s));
            }

            @Override
            @SuppressWarnings("rawtypes")
            protected void ended(org.jupnp.model.gena.GENASubscription s, org.jupnp.model.gena.CancelReason reason,
                                 org.jupnp.model.message.UpnpResponse r) {
                SubscriptionCallback.this.ended(GENASubscription.of(s), CancelReason.of(reason), UpnpResponse.of(r));
            }

            @Override
            @SuppressWarnings("rawtypes")
            protected void eventReceived(org.jupnp.model.gena.GENASubscription s) {
                k(GENASubscription.of(s));
            }

            @Override
            @SuppressWarnings("rawtypes")
            protected void eventsMissed(org.jupnp.model.gena.GENASubscription s, int n) {
                SubscriptionCallback.this.eventsMissed(GENASubscription.of(s), n);
            }
        };
    }

    public org.jupnp.controlpoint.SubscriptionCallback toJupnp() {
        return jupnp;
    }

    /** end: cancels the subscription at the device. */
    public void c() {
        jupnp.end();
    }

    protected abstract void failed(GENASubscription subscription, UpnpResponse responseStatus, Exception exception, String defaultMsg);

    /** established */
    protected abstract void i(GENASubscription subscription);

    protected abstract void ended(GENASubscription subscription, CancelReason reason, UpnpResponse responseStatus);

    /** eventReceived */
    protected abstract void k(GENASubscription subscription);

    protected abstract void eventsMissed(GENASubscription subscription, int numberOfMissedEvents);
}
