// Part of the smart link SDK stand-in (see SmartLinkManager): receives the result map.
package com.androidwiimusdk.library.smartlinkver2;

import java.util.Map;

public interface SmartLinkCallback {
    /** A map of String to String; SmartLinkManager.KEY_NOTIFY_TYPE names its NotifyType. */
    void onResult(Map map);
}
