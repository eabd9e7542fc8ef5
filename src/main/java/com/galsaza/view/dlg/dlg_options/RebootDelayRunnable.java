/*
 * Runs after the post-reboot delay and starts a new RebootTask on the options object for the
 * stored device name.
 */
package com.galsaza.view.dlg.dlg_options;

class RebootDelayRunnable implements Runnable {
    final RebootCallback callback;

    RebootDelayRunnable(RebootCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.listener.options.new RebootTask(callback.listener.name).execute();

    }
}
