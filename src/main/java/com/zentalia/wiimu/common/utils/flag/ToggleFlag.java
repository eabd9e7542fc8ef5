/*
 * Holds one on/off state in an AtomicBoolean that starts off unless the constructor gets true;
 * turnOn and turnOff change it and isOn reads it.
 */
package com.zentalia.wiimu.common.utils.flag;

import java.util.concurrent.atomic.AtomicBoolean;

public class ToggleFlag {
    private AtomicBoolean value;

    public void turnOff() {
        if (this.value.get()) this.value.set(false);
    }

    public void turnOn() {
        if (!this.value.get()) this.value.set(true);
    }

    public boolean isOn() {
        return this.value.get();
    }

    public ToggleFlag(boolean value) {
        this.value = new AtomicBoolean(value);
    }

    public ToggleFlag() {
        this(false);
    }
}
