/*
 * Holds one constant tag string for Bluetooth log lines.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.util;

public class BTLogTags {
    public static final String TAG = "BLUETOOTH";
}
