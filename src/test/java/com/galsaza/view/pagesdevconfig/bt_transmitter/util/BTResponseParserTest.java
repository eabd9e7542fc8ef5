package com.galsaza.view.pagesdevconfig.bt_transmitter.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDeviceItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTDiscoveryResultItem;
import com.galsaza.view.pagesdevconfig.bt_transmitter.data.BTPairStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The speaker's Bluetooth transmitter replies, read the way the BT pages read them: the paired
 * history becomes device rows (name, address, connected, role), a discovery reply keeps its scan
 * state and found sinks, and a pairing poll tells whether the pairing succeeded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BTResponseParserTest {

    @Test
    public void historyAndDiscoveryRepliesBecomeDeviceRows() {
        List<BTDeviceItem> history = BTResponseParser.parseDeviceList(
                "{\"num\":2,\"list\":["
                        + "{\"name\":\"Headphones\",\"ad\":\"00:11:22:33:44:55\",\"ct\":1,\"role\":\"Audio Sink\"},"
                        + "{\"name\":\"Phone\",\"ad\":\"66:77:88:99:aa:bb\",\"ct\":0,\"role\":\"Audio Source\"}]}");
        assertNotNull(history);
        assertEquals(2, history.size());
        assertEquals("Headphones", history.get(0).name);
        assertEquals("00:11:22:33:44:55", history.get(0).ad);
        assertEquals(1, history.get(0).ct);
        assertEquals("Audio Sink", history.get(0).role);
        assertEquals(0, history.get(1).ct);

        BTDiscoveryResultItem found = BTResponseParser.parseDiscoveryResult(
                "{\"scan_status\":4,\"list\":[{\"name\":\"Speaker\",\"ad\":\"12:34:56:78:9a:bc\",\"ct\":0,\"role\":\"Audio Sink\"}]}");
        assertEquals(4, found.status_scan);
        assertEquals(1, found.btDeviceItemList.size());
        assertEquals("Speaker", found.btDeviceItemList.get(0).name);

        BTPairStatus paired = BTResponseParser.parsePairStatus("{\"result\":2}");
        assertEquals(BTDeviceUtils.BT_PairStatus.BT_STATUS_OK.toInt(), paired.mPairStatus);
        // A device that doesn't know the command leaves the status unknown.
        assertEquals(-1, BTResponseParser.parsePairStatus("unknown command").mPairStatus);
    }
}
