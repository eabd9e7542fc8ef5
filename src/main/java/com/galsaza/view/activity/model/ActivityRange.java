/*
 * Parses a "start~end" text range into a start Date and an end Date, and renders the range as
 * short English text. The constructor splits the text on the separator and parses each non-empty
 * side with the given pattern, which is the date pattern unless another is passed. The two nested
 * subclasses reuse this parsing and override toString: DateRange prints a month name with day
 * numbers, and TimeExpression prints 12-hour clock text. Two fixed region-specific instances back
 * isExpired, which checks the current time against the end of whichever instance RegionUtil
 * selects.
 */
package com.galsaza.view.activity.model;

import com.zentalia.wiimu.common.StringChecks;
import com.zentalia.wiimu.common.utils.DateUtil;
import com.zentalia.wiimu.common.utils.RegionUtil;
import com.zentalia.wiimu.common.utils.StringUtil;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ActivityRange implements Serializable {

    private static final String SEPARATOR = "~";
    private static final String FORMAT_TIME = "HH:mm:ss";
    private static final String FORMAT_DATE = "yyyy-MM-dd";

    /**
     * Kept as given, and it must not be null, because initDate calls split on it.
     */
    private String mOriginRange;
    private String mDateFormat;
    /**
     * These stay null when their side of the range is empty or absent.
     */
    private Date mStartDate;
    private Date mEndDate;

    /**
     * Both instances are built when the class loads, and isExpired chooses between them on every
     * call.
     */
    private static final ActivityRange JAPAN = new ActivityRange(createOriginRange("2023-10-14", "2023-10-16"));
    private  static final ActivityRange OTHERS = new ActivityRange(createOriginRange("2023-10-10", "2023-10-12"));

    public ActivityRange(String value) {
        this(value, FORMAT_DATE);
    }

    public ActivityRange(String range, String format) {
        mOriginRange = range;
        mDateFormat = format;
        // Parsing runs inside the constructor, so subclass constructors and toString already see
        // the parsed dates.
        initDate();
    }

    private static String createOriginRange(String start, String end) {
        return start + SEPARATOR + end;
    }

    private void initDate() {
        // split drops trailing empty strings, so "a~" gives a single element and no end date. With
        // more than two parts, the last part becomes the end and the middle parts are ignored.
        String[] strings = mOriginRange.split(SEPARATOR);
        String startStr = strings[0];
        // Text with no separator is treated as a start only.
        String endStr = strings.length >= 2 ? strings[strings.length - 1] : "";
        if (StringChecks.isNotEmpty(startStr)) {
            mStartDate = DateUtil.parseDate(startStr, mDateFormat);
        }
        if (StringChecks.isNotEmpty(endStr)) {
            mEndDate = DateUtil.parseDate(endStr, mDateFormat);
        }
    }

    public static boolean isExpired() {
        ActivityRange range = RegionUtil.isJapan() ? JAPAN : OTHERS;
        // A missing end date gives 0 here, so isExpired then returns true.
        long mills = range.getEndTimeMills();
        // Expiry counts from the end instant itself, so the range is already expired at that exact
        // millisecond.
        return System.currentTimeMillis() >= mills;
    }

    public static String toDateExpression(String range) {
        return new DateRange(range).toString();
    }

    public static String toTimeExpression(String range) {
        return new TimeExpression(range, FORMAT_TIME).toString();
    }

    public Date getEndDate() {
        return mEndDate;
    }

    public long getEndTimeMills() {
        return mEndDate == null ? 0 : mEndDate.getTime();
    }

    public Date getStartDate() {
        return mStartDate;
    }

    public long getStartTimeMills() {
        return mStartDate == null ? 0 : mStartDate.getTime();
    }

    @Override
    public String toString() {
        // The base class renders as an empty string, and only the subclasses produce display text.
        return "";
    }

    static class TimeExpression extends ActivityRange {
        private Calendar mCalendar;

        public TimeExpression(String range, String format) {
            super(range, format);
            // Calendar.getInstance uses the device's default time zone, so the hour read from a
            // Date depends on that zone.
            mCalendar = Calendar.getInstance();
        }

        private String hourString(int hour) {
            // Turns a 0–23 hour into 12-hour text: 0 gives "12 AM", 12 gives "12 PM" and 13 gives
            // "1 PM". Minutes and seconds are dropped.
            return (hour % 12 == 0 ? 12 : hour % 12) + " " + (hour >= 0 && hour < 12 ? "AM" : "PM");
        }

        protected String expressToHour(Date date) {
            if (date != null) {
                mCalendar.setTime(date);
                int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
                return hourString(hour);
            }
            return "";
        }

        @Override
        public String toString() {
            // For example, "09:00:00~21:00:00" gives "9 AM - 9 PM". A missing side turns into an
            // empty string beside the dash.
            return expressToHour(getStartDate()) + " - " + expressToHour(getEndDate());
        }
    }

    static class DateRange extends ActivityRange {

        private Calendar mCalendar;

        public DateRange(String value) {
            super(value);
            mCalendar = Calendar.getInstance();
        }

        private String interpretMouth(Calendar calendar, Date date) {
            if (date != null) {
                calendar.setTime(date);
                // The month name is always in US English, whatever the device locale.
                return calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.US);
            }
            return "";
        }

        protected String interpretDate(Calendar calendar, Date date) {
            if (date != null) {
                calendar.setTime(date);
                int day = calendar.get(Calendar.DATE);
                return Integer.toString(day);
            }
            return "";
        }

        @Override
        public String toString() {
            // The day numbers come from both dates, but the month name comes only from the start
            // date. A range from the 5th to the 9th of March gives "March 5-9", and with no end
            // date it gives "March 5".
            String startDate = interpretDate(mCalendar, getStartDate());
            String endDate = interpretDate(mCalendar, getEndDate());
            String monthName = interpretMouth(mCalendar, getStartDate());
            StringBuffer sb = new StringBuffer();
            sb.append(monthName);
            if (!StringUtil.isEmpty(startDate)) {
                sb.append(" ").append(startDate);
            }
            if (!StringUtil.isEmpty(endDate)) {
                sb.append("-").append(endDate);
            }
            return sb.toString();
        }
    }
}
