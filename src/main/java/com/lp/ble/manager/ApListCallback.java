/*
 * Receives either a list of ApItem results or the exception that stopped them.
 */
package com.lp.ble.manager;

import java.util.List;

public interface ApListCallback {

    void onError(Exception e);

    void onSuccess(List<ApItem> apItems);
}
