/*
 * Adapts a Kotlin one-argument callback so that the Boolean it receives is passed to the
 * activity's registerIotDevice, returning null as the callback result.
 */
package com.galsaza.view.pagesdevcenter;

import kotlin.jvm.functions.Function1;

/**
 * Forwards the switch result to the alias setting screen.
 */
public final class AliasSwitchListener implements Function1 {
    public final AliasSettingActivity activity;

    public AliasSwitchListener(final AliasSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(final Object value) {
        this.activity.registerIotDevice((Boolean) value);
        return null;
    }
}
