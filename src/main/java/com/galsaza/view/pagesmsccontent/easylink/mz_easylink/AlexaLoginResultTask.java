/*
 * Runs on the fragment's handler with the login-status reply and opens the Alexa ready page in the
 * state that the reply's message reports.
 */
package com.galsaza.view.pagesmsccontent.easylink.mz_easylink;

import com.galsaza.model.amazon.AmazonLoginInfo;

class AlexaLoginResultTask implements Runnable {
    final AlexaLoginCallback callback;
    final AmazonLoginInfo info;

    AlexaLoginResultTask(AlexaLoginCallback callback, AmazonLoginInfo info) {
        this.callback = callback;
        this.info = info;
    }

    @Override
    public void run() {
        // Only the exact messages "login" and "not login" are matched; any other message leaves
        // the current page showing.
        if (info.msg.equals("login")) {
            callback.fragment.showAlexaReadyPage(callback.item, true);
        } else if (info.msg.equals("not login")) {
            callback.fragment.showAlexaReadyPage(callback.item, false);
        }
    }
}
