package com.galsaza.model.playviewmore;

/** One choice of the sleep or standby timer lists: its label and its length in seconds. */
public class PlayMoreSleepTimerItem {

    private String title = "";
    private int seconds;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }
}
