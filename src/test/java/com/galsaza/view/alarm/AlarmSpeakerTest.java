package com.galsaza.view.alarm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.galsaza.app.WAApplication;
import com.galsaza.service.ServiceCallback;
import com.galsaza.start.AppWalk;
import com.galsaza.view.alarm.bean.AlarmSettingBean;
import com.standin.speaker.SpeakerStandIn;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

/**
 * Alarms' error paths (the job itself: AlarmWalkTest): a speaker refusing SetAlarm reaches the
 * page's failure callback, and what the speaker's alarm list holds is read back. Real
 * WAApplication, a speaker stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlarmSpeakerTest {

    private AppWalk walk;
    private SpeakerStandIn speaker;

    @Before
    public void speakerIsTheAlarmPagesDevice() throws Exception {
        walk = AppWalk.start("Kitchen");
        speaker = walk.speaker("Kitchen");
        walk.click("text:Kitchen");
        // the play view's menu, which opens the alarm pages, makes its speaker the one they read
        WAApplication.instance.backupDevice = WAApplication.instance.currentDevice;
    }

    @After
    public void stopSpeaker() {
        walk.stop();
    }

    /**
     * The alarm as FragAlarmSetting.saveAlarm builds it: Monday to Friday (days 0 to 4; the rate
     * page lists day 6, Sunday, first), 45 minutes, volume 30.
     */
    private static AlarmInfo weekdayAlarm() {
        AlarmInfo info = new AlarmInfo();
        info.setName("clock_1");
        info.setMethod(AlarmInfo.AlarmMethod.PlayQueue);
        info.setVolume(30);
        // PlayTime is a count of seconds held as a string: 2700 s is 45 minutes.
        info.setPlayTime("2700");
        info.setEnable(AlarmInfo.AlarmEnable.Enable);
        info.setContext("Morning & Co");
        info.setTrigger(AlarmInfo.AlarmTrigger.EveryDay);
        AlarmSettingBean days = new AlarmSettingBean();
        // selectDay is called for days 0, 1, 2, 3 and 4, and getDaysSpecial then gives the
        // combined value that is sent to the speaker.
        for (int day = 0; day <= 4; day++) {
            days.selectDay(day);
        }
        info.setDaysSpecial(days.getDaysSpecial());
        // A fixed UTC time keeps the sent alarm independent of the clock and the time zone.
        info.setUTCTime("2024-05-05 22:30:00");
        return info;
    }

    @Test
    public void aSpeakerRefusingTheAlarmReachesThePagesFailureCallback() throws Exception {
        speaker.refuse("SetAlarm");
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        // Both callbacks count the latch down, so the wait also ends on success. The failure
        // reference then stays null and the assertion below fails.
        AlarmSettingMainActivity.getDeviceService().setDlnaAlarm(weekdayAlarm(), new ServiceCallback() {
            @Override
            public void onSuccess(Map map) {
                done.countDown();
            }

            @Override
            public void onFailure(Throwable error) {
                failure.set(error);
                done.countDown();
            }
        });
        // The wait is bounded at five seconds, and false means neither callback ran in that time.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotNull("the page hears of the failure", failure.get());
        // The message must name the refused action, and it is also shown as the assertion's text
        // if the check fails.
        assertTrue(failure.get().getMessage(), failure.get().getMessage().contains("SetAlarm"));
    }

    /**
     * Lets await take any device-service call as a lambda that receives the callback to pass on.
     */
    private interface Call {
        void run(ServiceCallback callback);
    }

    /** The reply of a call that must succeed within 5 s. */
    private static Map<?, ?> await(Call call) throws Exception {
        AtomicReference<Map<?, ?>> result = new AtomicReference<>();
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
        call.run(new ServiceCallback() {
            @Override
            public void onSuccess(Map map) {
                result.set(map);
                done.countDown();
            }

            @Override
            public void onFailure(Throwable error) {
                failure.set(error);
                done.countDown();
            }
        });
        assertTrue("the speaker answers", done.await(5, TimeUnit.SECONDS));
        // A failure becomes an AssertionError that carries the reported message and keeps the
        // original error as its cause.
        if (failure.get() != null) {
            throw new AssertionError("failed: " + failure.get().getMessage(), failure.get());
        }
        // This is null only when onSuccess was given a null map.
        return result.get();
    }
}
