/*
 * Adapts a Kotlin one-argument callback to the activity: each invoke casts its argument to
 * Boolean, passes it to loadDeviceList and returns null.
 */
package com.galsaza.view.pagesmsccontent.amazon;

import kotlin.jvm.functions.Function1;

public final class CloudDeviceListCallback implements Function1 {
    public final CloudDeviceListActivity activity;

    public CloudDeviceListCallback(CloudDeviceListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object value) {
        activity.loadDeviceList((Boolean) value);
        return null;
    }
}
