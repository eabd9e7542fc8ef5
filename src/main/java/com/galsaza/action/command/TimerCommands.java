package com.galsaza.action.command;

import com.galsaza.model.DeviceItem;

/**
 * The speaker's sleep-timer commands, as full request URLs for the timer page: how many seconds
 * are left ("getShutdown"; "0" or nothing when no timer runs) and the setting of a new time
 * ("setShutdown:<seconds>"; -60 cancels).
 */
public class TimerCommands {

    public static String getRemainingTimeCommand(DeviceItem device) {
        return CommandUrls.sleepTimer(device);
    }

    public static String setTimerCommand(DeviceItem device, int seconds) {
        return CommandUrls.shutDown(device, seconds);
    }
}
