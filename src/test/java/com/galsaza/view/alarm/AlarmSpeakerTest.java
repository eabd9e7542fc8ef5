package com.galsaza.view.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.UpnpDeviceRegistry;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.FakeUpnpDevice;
import com.galsaza.service.ServiceCallback;
import com.galsaza.view.alarm.adapter.AlarmListAdapter;
import com.galsaza.view.alarm.bean.AlarmSettingBean;
import com.vifa.home.R;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

/**
 * Job: alarms. An alarm saved on the alarm page goes to the speaker (the page's device service,
 * RenderingControl SetAlarm with an AlarmList document), and the alarm list page reads the
 * speaker's list back (GetAlarmList) into its rows. The speaker is a local fake UPnP device.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmSpeakerTest {

    private static final String UDN = "uuid:alarm-test-speaker";

    private FakeUpnpDevice speaker;
    /** What the speaker keeps as its alarm list (the AlarmContext it was last sent). */
    private final AtomicReference<String> kept = new AtomicReference<>("<AlarmList></AlarmList>");

    @Before
    public void speakerIsTheAlarmPagesDevice() throws Exception {
        speaker = new FakeUpnpDevice(UDN, FakeUpnpDevice.RENDERING_CONTROL);
        speaker.answer("GetAlarmList", body -> "<AlarmContext>" + escape(kept.get()) + "</AlarmContext>");
        speaker.answer("SetAlarm", body -> {
            kept.set(argument(body, "AlarmContext"));
            return "";
        });
        Device device = speaker.start();
        // joined as the device listener joins a speaker: known device, its service, the alarm device
        UpnpDeviceRegistry.getInstance().upsertDevice(device);
        DeviceItem item = new DeviceItem();
        item.uuid = UDN;
        DeviceServiceManager.getInstance().putService(UDN, new DlnaServiceProvider(item));
        WAApplication.instance.backupDevice = item;
    }

    @After
    public void stopSpeaker() throws Exception {
        speaker.close();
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
        info.setPlayTime("2700");
        info.setEnable(AlarmInfo.AlarmEnable.Enable);
        info.setContext("Morning & Co");
        info.setTrigger(AlarmInfo.AlarmTrigger.EveryDay);
        AlarmSettingBean days = new AlarmSettingBean();
        for (int day = 0; day <= 4; day++) {
            days.selectDay(day);
        }
        info.setDaysSpecial(days.getDaysSpecial());
        info.setUTCTime("2024-05-05 22:30:00");
        return info;
    }

    @Test
    public void aSavedAlarmReachesTheSpeakerAndTheListPageShowsItBack() throws Exception {
        AlarmInfo alarm = weekdayAlarm();
        Map<?, ?> reply = await(callback -> AlarmSettingMainActivity.getDeviceService().setDlnaAlarm(alarm, callback));
        assertNotNull("SetAlarm succeeds", reply);

        // the speaker got one Alarm with the page's values
        String sent = kept.get();
        assertTrue(sent, sent.contains("<Name>clock_1</Name>"));
        assertTrue(sent, sent.contains("<Time>2024-05-05 22:30:00</Time>"));
        assertTrue(sent, sent.contains("<Volume>30</Volume>"));
        assertTrue(sent, sent.contains("<PlayTime>2700</PlayTime>"));
        assertTrue(sent, sent.contains("<DaysSpecial>" + alarm.getDaysSpecial() + "</DaysSpecial>"));

        // the alarm page opens on its list, read from the speaker
        AlarmSettingMainActivity page = Robolectric.buildActivity(AlarmSettingMainActivity.class).setup().get();
        ListView list = page.findViewById(R.id.listview_all_alarm);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while ((list.getAdapter() == null || list.getAdapter().getCount() == 0) && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        List<AlarmInfo> shown = ((AlarmListAdapter) list.getAdapter()).getAlarms();
        assertEquals(1, shown.size());
        AlarmInfo back = shown.get(0);
        assertEquals("clock_1", back.getName());
        assertEquals("2024-05-05 22:30:00", back.getUTCTime());
        assertEquals(30, back.getVolume());
        assertEquals(AlarmInfo.AlarmTrigger.EveryDay, back.getTrigger());
        assertEquals(AlarmInfo.AlarmMethod.PlayQueue, back.getMethod());
        assertEquals(alarm.getDaysSpecial(), back.getDaysSpecial());
        assertEquals("Morning & Co", back.getContext());
        // the row shows the repeat days
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        android.widget.TextView days = list.getChildAt(0).findViewById(R.id.valarm_trigger);
        assertEquals("Mon Tue Wed Thu Fri", days.getText().toString());
    }

    @Test
    public void aSpeakerRefusingTheAlarmReachesThePagesFailureCallback() throws Exception {
        speaker.answer("SetAlarm", body -> null);
        AtomicReference<Throwable> failure = new AtomicReference<>();
        CountDownLatch done = new CountDownLatch(1);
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
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertNotNull("the page hears of the failure", failure.get());
        assertTrue(failure.get().getMessage(), failure.get().getMessage().contains("SetAlarm"));
    }

    @Test
    public void aDamagedAlarmListKeepsTheAlarmsReadBeforeTheDamage() throws Exception {
        // the second alarm has a volume that is not a number and the document is cut short
        kept.set("<AlarmList><Alarm><Name>clock_1</Name><Volume>20</Volume></Alarm>"
                + "<Alarm><Name>clock_2</Name><Volume>loud</Volume></Alarm><Alarm><Name>clo");
        Map<?, ?> reply = await(callback -> AlarmSettingMainActivity.getDeviceService().getDlnaAlarmList(callback));
        List<?> alarms = (List<?>) reply.get("AlarmContext");
        assertEquals(2, alarms.size());
        assertEquals("clock_2", ((AlarmInfo) alarms.get(1)).getName());
        assertEquals(20, ((AlarmInfo) alarms.get(0)).getVolume());
    }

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
        if (failure.get() != null) {
            throw new AssertionError("failed: " + failure.get().getMessage(), failure.get());
        }
        return result.get();
    }

    /** The text of an argument in a SOAP request body. */
    private static String argument(String soapBody, String name) {
        try {
            return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(soapBody.getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName(name).item(0).getTextContent();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
