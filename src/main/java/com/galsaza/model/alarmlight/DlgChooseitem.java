package com.galsaza.model.alarmlight;

/** One choice of the alarm/routine dialog: its text and what it opens ("Alarm", "BedtimeRoutine"). */
public class DlgChooseitem {

    private final String title;
    private final String type;

    public DlgChooseitem(String title, String type) {
        this.title = title;
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }
}
