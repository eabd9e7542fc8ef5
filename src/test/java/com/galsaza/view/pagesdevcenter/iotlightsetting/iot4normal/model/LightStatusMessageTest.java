package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The IoT light's MCU replies, read the way the light pages get them: brightness, power, and a
 * "get up" time with its weekday code, which the light setting page shows as a rate row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LightStatusMessageTest {

    private LightStatusMessage lastStatus;
    private IOT4NormalRateItem lastRate;

    @Subscribe
    public void onStatus(LightStatusMessage message) {
        lastStatus = message;
    }

    @Subscribe
    public void onRate(IOT4NormalRateItem item) {
        lastRate = item;
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void lightRepliesBecomeStatusAndTimerRows() {
        String prefix = "MCU+PAS+IOT" + IOT4NormalCommands.deviceCode + "+";

        new LightStatusMessage().parseMcuMessage(prefix + "Percentage+55&");
        assertNotNull(lastStatus);
        assertEquals(2, lastStatus.getType());
        assertEquals(55, lastStatus.getPercentage());

        new LightStatusMessage().parseMcuMessage(prefix + "000&");
        assertEquals(1, lastStatus.getType());
        assertFalse(lastStatus.isPowerOn());

        // 06:45, Monday and Wednesday (0x02 | 0x08).
        new LightStatusMessage().parseMcuMessage(prefix + "Getup+06450A&");
        assertNotNull(lastRate);
        assertEquals(3, lastRate.getType());
        assertEquals(6, lastRate.getHour());
        assertEquals(45, lastRate.getMintue());
        assertEquals("Mon Wed", lastRate.getRate());

        // The command the power switch sends is the form the light answers in.
        assertEquals(prefix + "001&", IOT4NormalCommands.powerCommand(true));
    }
}
