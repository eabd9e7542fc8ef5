/*
 * Timer task for a slave joining a master. Each tick posts a PollDeviceRunnable to the fragment's
 * handler, and that runnable checks the 35-second limit and polls the master's slave list for the
 * target.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.model.DeviceItem;

import java.util.Timer;
import java.util.TimerTask;

class WaitTimeoutTask extends TimerTask {
    final FragMenuContentRT fragment;
    final long startTime;
    final Timer timer;
    final DeviceItem device;
    final DeviceItem target;

    WaitTimeoutTask(FragMenuContentRT rt, long l, Timer timer1, DeviceItem item, DeviceItem item1) {
        fragment = rt;
        startTime = l;
        timer = timer1;
        device = item;
        target = item1;
    }

    @Override
    public void run() {
        fragment.actionHandler.post(new PollDeviceRunnable(this));
    }
}
