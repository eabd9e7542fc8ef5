package com.galsaza.view.alarm.bean;

/**
 * The days an alarm repeats on, as the device keeps them (AlarmInfo.daysSpecial): bit i set means
 * day i (0..6). No day set means the alarm rings once; all seven means every day. onceEnabled is
 * what the repeat page shows on its "Once" row.
 */
public class AlarmSettingBean {

    private static final int ALL_DAYS = 0x7F;

    private int daysSpecial = 0;
    private boolean onceEnabled = true;

    public int getDaysSpecial() {
        return daysSpecial;
    }

    public void setDaysSpecial(int daysSpecial) {
        this.daysSpecial = daysSpecial & ALL_DAYS;
        this.onceEnabled = this.daysSpecial == 0;
    }

    /** The repeat days as the repeat page hands them over (same bits as daysSpecial). */
    public int getRateValue() {
        return getDaysSpecial();
    }

    public void setRateValue(int value) {
        setDaysSpecial(value);
    }

    public void selectDay(int day) {
        if (day >= 0 && day < 7) {
            daysSpecial |= 1 << day;
        }
    }

    public void unselectDay(int day) {
        clearDay(day);
    }

    public void clearDay(int day) {
        if (day >= 0 && day < 7) {
            daysSpecial &= ~(1 << day);
        }
    }

    public boolean isDaySelected(int day) {
        return day >= 0 && day < 7 && (daysSpecial & (1 << day)) != 0;
    }

    public boolean hasAnyDaySelected() {
        return daysSpecial != 0;
    }

    public boolean isOnce() {
        return daysSpecial == 0;
    }

    public boolean isEveryday() {
        return daysSpecial == ALL_DAYS;
    }

    public boolean isOnceEnabled() {
        return onceEnabled;
    }

    public void setOnceEnabled(boolean onceEnabled) {
        this.onceEnabled = onceEnabled;
    }

    public void clear() {
        daysSpecial = 0;
        onceEnabled = true;
    }
}
