/*
 * Adapts a rename check to a Kotlin Function1: it captures the activity, both names and the
 * device, and when invoked it forwards the Boolean result to checkCloudNameResult.
 */
package com.zentalia.setup;

import com.galsaza.model.DeviceItem;

import kotlin.jvm.functions.Function1;

public final class DeviceRenameCallback implements Function1 {
    public final RenameActivity renameActivity;
    public final String name;
    public final String newName;
    public final DeviceItem deviceItem;

    public DeviceRenameCallback(RenameActivity renameActivity, String name, String newName, DeviceItem deviceItem) {
        this.renameActivity = renameActivity;
        this.name = name;
        this.newName = newName;
        this.deviceItem = deviceItem;
    }

    @Override
    public final Object invoke(Object result) {
        this.renameActivity.checkCloudNameResult(this.name, this.newName, this.deviceItem, (Boolean) result);
        return null;
    }
}
