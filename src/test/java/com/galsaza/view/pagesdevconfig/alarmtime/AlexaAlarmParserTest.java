/*
 * Feeds JSON replies to AlexaAlarmParser.parseAlexaAlarm and checks the AlexaAlarmItem it returns
 * and its alarm rows. Both time fields arrive in ISO form with an offset and come back as
 * "yyyy-MM-dd HH:mm:ss". The second test switches the JVM's default time zone to show that Time is
 * converted into that zone while LocalTime is kept as written.
 */
package com.galsaza.view.pagesdevconfig.alarmtime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlarmStatusInfoItem;
import com.galsaza.view.pagesdevconfig.alexa_alarm.model.AlexaAlarmItem;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The speaker's Alexa alarm reply, read the way the Alexa alarm page reads it: tone, volume and
 * each alarm with its id, local time, type, status and repeat rule.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlexaAlarmParserTest {

    @Test
    public void alarmReplyBecomesAlarmRows() {
        // The numbers arrive as JSON strings ("3", "40", "7") and the getters return them as ints.
        AlexaAlarmItem alarms = AlexaAlarmParser.parseAlexaAlarm("{\"tonecount\":\"3\",\"toneid\":\"1\","
                + "\"prewake\":\"0\",\"volume\":\"40\",\"allAlarm\":["
                + "{\"ID\":\"7\",\"Time\":\"2024-05-06T05:30:00+0000\",\"LocalTime\":\"2024-05-06T07:30:00+0000\",\"type\":\"ALARM\","
                + "\"status\":\"SET\",\"repeat\":\"MO,TU\"}]}");
        assertNotNull(alarms);
        assertEquals(3, alarms.getTonecount());
        assertEquals(40, alarms.getVolume());
        assertEquals(1, alarms.getmAlarmsList().size());
        AlarmStatusInfoItem alarm = alarms.getmAlarmsList().get(0);
        assertEquals(7, alarm.getId());
        assertEquals("ALARM", alarm.getType());
        assertEquals("SET", alarm.getStatus());
        assertEquals("MO,TU", alarm.getRepeat());
        // 07:30 with offset +0000 comes back unchanged, because LocalTime is never shifted.
        assertEquals("2024-05-06 07:30:00", alarm.getLocalTime());
        // This expects 05:30 to stay 05:30, which holds only if the default zone has no offset at
        // that instant, because Time is converted into the default zone.
        assertEquals("2024-05-06 05:30:00", alarm.getTime());
    }

    // Time (UTC) is shown in the phone's time; LocalTime, the speaker's own, as it is written.
    @Test
    public void theUtcTimeIsShownInThePhonesTime() {
        TimeZone saved = TimeZone.getDefault();
        // Tokyo is UTC+9 and has no daylight saving, so 05:30 UTC becomes 14:30.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        try {
            // The reply carries only allAlarm, so none of the top-level fields is needed to read a
            // row.
            AlarmStatusInfoItem alarm = AlexaAlarmParser.parseAlexaAlarm("{\"allAlarm\":[{\"ID\":\"7\","
                    + "\"Time\":\"2024-05-06T05:30:00+0000\",\"LocalTime\":\"2024-05-06T14:30:00+0000\"}]}").getmAlarmsList().get(0);
            assertEquals("2024-05-06 14:30:00", alarm.getTime());
            assertEquals("2024-05-06 14:30:00", alarm.getLocalTime());
        } finally {
            // Restores the saved zone even when an assert fails, so later tests in the same JVM
            // keep the original zone.
            TimeZone.setDefault(saved);
        }
    }
}
