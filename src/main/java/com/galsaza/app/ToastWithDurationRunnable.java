/*
 * Main-thread half of showToastWithDuration: ToastWithDurationThread posts it, and it applies the
 * same 2000 ms throttle as plain toasts, using WAApplication's shared timestamps, before passing
 * the duration to showGravityToast.
 */
package com.galsaza.app;

import com.galsaza.view.dlg.ToastUtils2;

class ToastWithDurationRunnable implements Runnable {
    final ToastWithDurationThread thread;

    ToastWithDurationRunnable(ToastWithDurationThread toastWithDurationThread) {
        this.thread = toastWithDurationThread;
    }

    @Override
    public void run() {
        this.thread.app.currentToastTime = System.currentTimeMillis();
        if (this.thread.app.currentToastTime - this.thread.app.lastToastShownTime > 2000) {
            this.thread.app.lastToastShownTime = System.currentTimeMillis();
            ToastUtils2.showGravityToast(this.thread.context, this.thread.message, this.thread.duration);
        }
    }
}
