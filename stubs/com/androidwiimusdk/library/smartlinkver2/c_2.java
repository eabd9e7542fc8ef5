// Stands in for the smart link SDK's result-and-message callback under its minified name c (filed
// as c_2), as FragFabriqEasyLinkConfig calls it: b(Map) gets the SmartLinkCallback result, a(String)
// the progress and failure texts.
package com.androidwiimusdk.library.smartlinkver2;

import java.util.Map;

public interface c_2 {
    void b(Map map);

    void a(String message);
}
