// Part of the smart link SDK stand-in (see SmartLinkManager): what a result map reports.
package com.androidwiimusdk.library.smartlinkver2;

public enum NotifyType {
    /** The speaker joined the router; the map holds UUID, IP and SECURITY_MODE. */
    DEVICE_ON_LINE
}
