// Stands in for the smart link SDK's result-and-message callback, as FragFabriqEasyLinkConfig calls
// it: onResult(Map) gets the SmartLinkCallback result, onMessage(String) the progress and failure
// texts.
package com.androidwiimusdk.library.smartlinkver2;

import java.util.Map;

public interface SmartLinkMessageCallback {
    void onResult(Map map);

    void onMessage(String message);
}
