// Stands in for the smart link SDK's result callback under its minified name b (filed as b_2),
// as FragFabriqEasyLinkConfig calls it; class a hands its b(Map) the SmartLinkCallback result.
package com.androidwiimusdk.library.smartlinkver2;

import java.util.Map;

public interface b_2 {
    void b(Map map);
}
