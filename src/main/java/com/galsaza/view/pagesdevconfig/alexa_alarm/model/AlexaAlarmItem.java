package com.galsaza.view.pagesdevconfig.alexa_alarm.model;

import java.util.List;

/**
 * The speaker's Alexa alarm settings: tone count and id, pre-wake, volume and the alarms. Also
 * posted (empty) on the EventBus when the speaker notifies an alarm change.
 */
public class AlexaAlarmItem {
    private int tonecount;
    private int toneid;
    private int prewake;
    private int volume;
    private List<AlarmStatusInfoItem> mAlarmsList;

    public int getTonecount() {
        return tonecount;
    }

    public void setTonecount(int tonecount) {
        this.tonecount = tonecount;
    }

    public void setToneid(int toneid) {
        this.toneid = toneid;
    }

    public void setPrewake(int prewake) {
        this.prewake = prewake;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public List<AlarmStatusInfoItem> getmAlarmsList() {
        return mAlarmsList;
    }

    public void setmAlarmsList(List<AlarmStatusInfoItem> mAlarmsList) {
        this.mAlarmsList = mAlarmsList;
    }
}
