// Stands in for the smart link SDK's manager under its minified name a, as FragFabriqEasyLinkConfig
// calls it; hands on to SmartLinkManager: g setProductType, f and h setCallback, i sendPassword,
// j stop, c stopSending, e clearCallback, d release.
package com.androidwiimusdk.library.smartlinkver2;

import android.content.Context;

import com.androidwiimusdk.library.smartlinkver2.matcheasylink.bc18983.ProductType;

public class a extends SmartLinkManager {
    /** Set by h, cleared by f and e: takes the progress and failure texts. */
    private volatile SmartLinkMessageCallback messageCallback;

    public a(Context context) {
        super(context);
    }

    public void g(ProductType productType) {
        setProductType(productType);
    }

    public void f(SmartLinkResultCallback callback) {
        messageCallback = null;
        setCallback(callback == null ? null : callback::onResult);
    }

    public void h(SmartLinkMessageCallback callback) {
        messageCallback = callback;
        setCallback(callback == null ? null : callback::onResult);
    }

    public void i(String password) {
        sendPassword(password);
    }

    public void j() {
        stop();
    }

    public void c() {
        stopSending();
    }

    public void e() {
        messageCallback = null;
        clearCallback();
    }

    public void d() {
        release();
    }

    @Override
    protected void message(String text) {
        super.message(text);
        SmartLinkMessageCallback target = messageCallback;
        if (target != null) {
            target.onMessage(text);
        }
    }
}
