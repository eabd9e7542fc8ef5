/*
 * Reports an asynchronous request's result, or an error object with its exception.
 */
package com.galsaza.view.pagesdevconfig.bt_transmitter.model;

public interface BTCallback {
    void onSuccess(Object obj);
    void onFailure(Object error, Exception e);
}
