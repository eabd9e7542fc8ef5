package com.blekit.core.bond;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The Bluetooth bonds (OS pairings) that setup made with speakers. A speaker that saves the
 * phone's Wi-Fi needs one during setup; unbond() drops them again once the BLE link is released.
 */
public final class BondManager {
    private static final BondManager INSTANCE = new BondManager();
    private final List<BluetoothDevice> bonded = new ArrayList<>();

    private BondManager() {
    }

    public static BondManager getInstance() {
        return INSTANCE;
    }

    /** Removes every bond kept in bonded (BluetoothDevice.removeBond is hidden API). */
    public synchronized void unbond() {
        for (BluetoothDevice device : bonded) {
            try {
                device.getClass().getMethod("removeBond").invoke(device);
            } catch (Exception ignored) {
                // the bond stays; the user can remove it in the system settings
            }
        }
        bonded.clear();
    }
}
