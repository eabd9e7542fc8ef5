/*
 * Receives the result of an internet-access check as one boolean.
 */
package com.galsaza.action.internet;

public interface InternetAccessCallback {
    public void onResult(boolean hasInternetAccess);
}
