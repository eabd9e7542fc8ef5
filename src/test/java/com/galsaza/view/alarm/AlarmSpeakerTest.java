package com.galsaza.view.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;


import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.model.UpnpDeviceRegistry;
import com.galsaza.service.DeviceServiceManager;
import com.galsaza.service.DlnaServiceProvider;
import com.galsaza.service.FakeUpnpDevice;
import com.galsaza.service.ServiceCallback;
import com.galsaza.view.alarm.bean.AlarmSettingBean;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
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
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.model.meta.Device;
import org.teleal.cling.support.renderingcontrol.callback.alarm.AlarmInfo;

/**
 * Alarms' error paths (the job itself: AlarmWalkTest): a speaker refusing SetAlarm reaches the
 * page's failure callback, and a damaged AlarmList keeps the alarms read before the damage. The
 * speaker is a local fake UPnP device.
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
