// Stands in for FastBle (com.clj.fastble), which no registry serves: the failure that a BLE
// operation reports, with its code and description.
package com.clj.fastble.exception;

import java.io.Serializable;

public abstract class BleException implements Serializable {

    private final int code;
    private final String description;

    protected BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "'}";
    }
}
