package com.galsaza.view.alarm;

import static org.junit.Assert.assertEquals;

import com.galsaza.view.alarm.bean.TimeSettingModel;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

/**
 * The time picked for an alarm goes to the speaker in UTC on the speaker's date
 * (TimeSettingModel.toUtcTime, as FragAlarmSetting sends it), and the alarm list shows it back in
 * the phone's time (AlarmInfo.getLocalTime).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlarmTimeTest {

    private final TimeZone saved = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(saved);
    }

    @Test
    public void aPickedTimeReachesTheSpeakerInUtcAndShowsBackInLocalTime() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        TimeSettingModel model = new TimeSettingModel();
        model.setHour("7");
        model.setMinute("30");

        String utc = model.toUtcTime(RuntimeEnvironment.getApplication(), "2024-05-06 23:59:01");
        // Tokyo is UTC+9: 07:30 on May 6th there is 22:30 on May 5th in UTC.
        assertEquals("2024-05-05 22:30:00", utc);

        AlarmInfo alarm = new AlarmInfo();
        alarm.setUTCTime(utc);
        assertEquals("2024-05-06 07:30:00", alarm.getLocalTime());
    }
}
