package com.galsaza.view.alarm.bean;

/**
 * One row of the repeat page: a day's name and whether it is picked (1) or not (0).
 */
public class AlarmRateItem {

    public String label = "";

    public int selected = 0;
}
