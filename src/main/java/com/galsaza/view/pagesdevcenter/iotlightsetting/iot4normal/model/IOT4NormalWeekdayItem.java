package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

import java.io.Serializable;

/**
 * One row of the weekday picker. AllWeekday lists the rows (Everyday, then Sunday to Saturday) as
 * {abbreviation, number}; the number is the day's bit in the light's weekday code (hex), Everyday
 * being all seven.
 */
public class IOT4NormalWeekdayItem implements Serializable {

    public static final String[][] AllWeekday = {
            {"Everyday", "7F"},
            {"Sun", "01"},
            {"Mon", "02"},
            {"Tue", "04"},
            {"Wed", "08"},
            {"Thu", "10"},
            {"Fri", "20"},
            {"Sat", "40"},
    };

    private String title = "";
    private String abbreviation = "";
    private String number = "";
    private boolean enable;

    /** The readable rate ("Everyday" or "Mon Wed") of a weekday code such as "0A". */
    public static String rateOf(String weekdayNum) {
        int bits;
        try {
            bits = Integer.parseInt(weekdayNum, 16);
        } catch (Exception e) {
            return "";
        }
        int all = Integer.parseInt(AllWeekday[0][1], 16);
        if ((bits & all) == all) {
            return AllWeekday[0][0];
        }
        StringBuilder rate = new StringBuilder();
        for (int i = 1; i < AllWeekday.length; i++) {
            if ((bits & Integer.parseInt(AllWeekday[i][1], 16)) != 0) {
                if (rate.length() > 0) {
                    rate.append(' ');
                }
                rate.append(AllWeekday[i][0]);
            }
        }
        return rate.toString();
    }

    /** The weekday code (hex) of the chosen rows; the Everyday row stands for all seven days. */
    public static String codeOf(java.util.List<IOT4NormalWeekdayItem> days) {
        int bits = 0;
        if (days != null) {
            for (IOT4NormalWeekdayItem day : days) {
                try {
                    bits |= Integer.parseInt(day.getNumber(), 16);
                } catch (Exception e) {
                    // a row without a number adds no day
                }
            }
        }
        return String.format(java.util.Locale.US, "%02X", bits & 0x7F);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }
}
