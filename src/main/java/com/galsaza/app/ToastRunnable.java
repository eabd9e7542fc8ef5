/*
 * Main-thread half of the throttled plain toast: ToastThread posts it, and it shows the message
 * only when more than 2000 ms have passed since the last toast, using WAApplication's shared
 * timestamps.
 */
package com.galsaza.app;

import com.galsaza.view.dlg.ToastUtils2;

class ToastRunnable implements Runnable {
    final ToastThread thread;

    ToastRunnable(ToastThread toastThread) {
        this.thread = toastThread;
    }

    @Override
    public void run() {
        this.thread.app.currentToastTime = System.currentTimeMillis();
        if (this.thread.app.currentToastTime - this.thread.app.lastToastShownTime > 2000) {
            this.thread.app.lastToastShownTime = System.currentTimeMillis();
            ToastUtils2.showMessageToast(this.thread.context, this.thread.message);
        }
    }
}
