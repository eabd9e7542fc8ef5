/*
 * Timer task for switching a device behind a router to single-room or joined mode. Each tick only
 * posts a SingleRoomPollRunnable to the fragment's handler, so the polling runs on that handler's
 * looper thread and not on the timer thread.
 */
package com.galsaza.view.pagesmsccontent;

import com.galsaza.model.DeviceItem;

import java.util.Timer;
import java.util.TimerTask;

class SingleRoomCheckTask extends TimerTask {
    final FragMenuContentRT fragment;
    final long startTime;
    final Timer timer;
    final boolean isSingleRoom;
    final DeviceItem router;
    final DeviceItem device;

    SingleRoomCheckTask(FragMenuContentRT rt, long l, Timer timer1, boolean flag, DeviceItem item, DeviceItem item1) {
        fragment = rt;
        startTime = l;
        timer = timer1;
        isSingleRoom = flag;
        router = item;
        device = item1;
    }

    @Override
    public void run() {
        fragment.actionHandler.post(new SingleRoomPollRunnable(this));
    }
}
