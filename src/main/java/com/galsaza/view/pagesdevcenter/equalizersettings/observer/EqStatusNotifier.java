package com.galsaza.view.pagesdevcenter.equalizersettings.observer;

import com.galsaza.view.pagesdevcenter.equalizersettings.model.MCUCmdCallbackStatus;

import org.greenrobot.eventbus.EventBus;

/**
 * Hands EQ status read by an MCU dispatch thread on to the subscribers of MCUCmdCallbackStatus.
 */
public class EqStatusNotifier {
    private static final EqStatusNotifier instance = new EqStatusNotifier();

    private EqStatusNotifier() {
    }

    public static EqStatusNotifier getInstance() {
        return instance;
    }

    public void notifyStatus(MCUCmdCallbackStatus status) {
        if (status == null) {
            return;
        }
        EventBus.getDefault().post(status);
    }
}
