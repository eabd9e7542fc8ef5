package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

/**
 * A timed light action (get up / go to bed): its time, the weekdays it repeats on as the two-digit
 * code the light reports (weekdayNum) and as the readable list of day abbreviations (rate).
 */
public class IOT4NormalRateItem extends IOT4NormalTimeLightSwitchItem {
    private int hour;
    private int mintue;
    private String weekdayNum = "";
    private String rate = "";
    private String apm = "";

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMintue() {
        return mintue;
    }

    public void setMintue(int mintue) {
        this.mintue = mintue;
    }

    public String getWeekdayNum() {
        return weekdayNum;
    }

    /** Also fills rate from the code, so rows show the days the light reported. */
    public void setWeekdayNum(String weekdayNum) {
        this.weekdayNum = weekdayNum;
        this.rate = IOT4NormalWeekdayItem.rateOf(weekdayNum);
    }

    public String getRate() {
        return rate;
    }

    public String getApm() {
        return apm;
    }
}
