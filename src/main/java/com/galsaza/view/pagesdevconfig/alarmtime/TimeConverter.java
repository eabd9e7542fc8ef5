package com.galsaza.view.pagesdevconfig.alarmtime;

import android.net.ParseException;

import com.zentalia.wiimu.common.utils.CalendarUtils;
import com.zentalia.wiimu.common.utils.StringUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

public class TimeConverter {
    public static int[] errorCodes = { -5, -6, -7, -8, -70, -9, -10 };
    public static SourceItemBase sourceItem = new SourceItemBase();
    /**
     * Parses a "yyyy-MM-dd'T'HH:mm:ssZ" string and reformats it through CalendarUtils. Returns
     * null for blank input or when the text cannot be parsed.
     */
    public static String normalizeTime(String time) {
        return normalizeTime(time, false);
    }

    /** With wallClock the offset is not read: the speaker's local time is shown as written. */
    public static String normalizeTime(String time, boolean wallClock) {
        if (StringUtils2.isBlank(time)) {
            return null;
        }
        // Locale.ENGLISH keeps parsing the same whatever the device locale is.
        SimpleDateFormat sdf = new SimpleDateFormat(wallClock ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
        Date d_utc = null;
        try {
            d_utc = sdf.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (java.text.ParseException e) {
            e.printStackTrace();
        }
        // Either parse exception is only logged, so a failed parse ends here with null.
        if (d_utc == null) {
            return null;
        }
        long c = d_utc.getTime();
        String c0 = c + "";
        if (StringUtils2.isBlank(c0)) {
            return null;
        }
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // formatting fills the calendar of sdf2
        sdf2.format(c);
        Calendar cal = sdf2.getCalendar();
        if (cal == null) {
            return null;
        }
        String s_time = CalendarUtils.format(cal);
        return s_time;
    }

    /** The alarm being set up: the name of the source it plays, kept while the alarm pages are open. */
    public static class AlarmSettings {
        public static String Name = "";
    }
}
