// Stands in for the smart link SDK's result callback, as FragFabriqEasyLinkConfig calls it; class a
// hands its onResult(Map) the SmartLinkCallback result.
package com.androidwiimusdk.library.smartlinkver2;

import java.util.Map;

public interface SmartLinkResultCallback {
    void onResult(Map map);
}
