// Stands in for the smart link SDK's manager as FragFabriqEasyLinkConfig calls it; its readable
// name, SmartLinkManager, is the class it extends and hands on to. On top of it, setCallback takes
// a SmartLinkResultCallback or a SmartLinkMessageCallback, and the latter also gets the progress
// and failure texts.
package com.androidwiimusdk.library.smartlinkver2;

import android.content.Context;

public class MessagingSmartLinkManager extends SmartLinkManager {
    /**
     * Set by setCallback(SmartLinkMessageCallback), cleared by the other setCallback and by
     * clearCallback: takes the progress and failure texts.
     */
    private volatile SmartLinkMessageCallback messageCallback;

    public MessagingSmartLinkManager(Context context) {
        super(context);
    }

    public void setCallback(SmartLinkResultCallback callback) {
        messageCallback = null;
        super.setCallback(callback == null ? null : callback::onResult);
    }

    public void setCallback(SmartLinkMessageCallback callback) {
        messageCallback = callback;
        super.setCallback(callback == null ? null : callback::onResult);
    }

    @Override
    public void clearCallback() {
        messageCallback = null;
        super.clearCallback();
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
