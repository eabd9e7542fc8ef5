package com.calvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Setting a new speaker up on Wi-Fi over its hotspot (SoftApProvisioner): the phone's network and
 * the password go to the speaker in setup mode (wlanConnectAp, both in hex), then its connect state
 * is polled, and the end of it reaches the page's ProvisionListener. The speaker is a local fake,
 * reached through SoftApController.speakerAddress.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SoftApProvisionerTest {

    private MockWebServer speaker;
    private String hotspotAddress;
    private final List<String> messages = new ArrayList<>();
    private Integer resultCode;
    private String resultMessage;

    private final ProvisionListener page = new ProvisionListener() {
        @Override
        public void onMessage(String message) {
            messages.add(message);
        }

        @Override
        public void onSuccess(int code, String message) {
            resultCode = code;
            resultMessage = message;
        }
    };

    @Before
    public void setUp() throws Exception {
        speaker = new MockWebServer();
        speaker.start();
        hotspotAddress = SoftApController.speakerAddress;
        SoftApController.speakerAddress = "127.0.0.1:" + speaker.getPort();
        // The phone is on the router "HomeNet" (Android reports it in quotes).
        Context context = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    @After
    public void tearDown() throws Exception {
        SoftApController.speakerAddress = hotspotAddress;
        speaker.shutdown();
    }

    private SoftApProvisioner provisioner() {
        SoftApProvisioner provisioner = new SoftApProvisioner(RuntimeEnvironment.getApplication());
        provisioner.setListener(page);
        return provisioner;
    }

    /** Runs the main looper until the page heard the end of the provisioning (at most 10 s). */
    private void awaitResult() throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (resultCode == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("the page heard no result", resultCode);
    }

    private String takeCommand() throws InterruptedException {
        String path = speaker.takeRequest(5, TimeUnit.SECONDS).getPath();
        return path.substring(path.indexOf("command=") + "command=".length());
    }

    // Job: the target network and password go to the speaker; its "OK" is reported as connected.
    @Test
    public void theSpeakerJoiningTheRouterIsReportedToThePage() throws Exception {
        speaker.enqueue(new MockResponse().setBody("OK"));
        speaker.enqueue(new MockResponse().setBody("PROCESS"));
        speaker.enqueue(new MockResponse().setBody("OK"));

        // The page's target network is sent, not the phone's own network.
        provisioner().provisionNetwork("Other", "pass1234");
        awaitResult();

        assertEquals("wlanConnectAp:4F74686572:7061737331323334", takeCommand());
        assertEquals("wlanGetConnectState", takeCommand());
        assertEquals("wlanGetConnectState", takeCommand());
        assertEquals(SoftApController.RESULT_CONNECTED, (int) resultCode);
        assertEquals("Other", resultMessage);
        // A state that is not final is shown to the page as progress.
        assertTrue(messages.toString(), messages.contains("PROCESS"));
    }

    // The speaker saying PAIRFAIL means the router refused the password.
    @Test
    public void aRefusedPasswordIsReportedAsWrongPassword() throws Exception {
        speaker.enqueue(new MockResponse().setBody("OK"));
        speaker.enqueue(new MockResponse().setBody("PAIRFAIL\n"));

        provisioner().provisionNetwork("HomeNet", "wrong123");
        awaitResult();

        assertEquals(SoftApController.RESULT_WRONG_PASSWORD, (int) resultCode);
    }

    // A speaker that fails the connect request ends the provisioning at once, without polling.
    @Test
    public void aSpeakerThatDoesNotTakeTheRequestIsReportedAsFailed() throws Exception {
        speaker.enqueue(new MockResponse().setResponseCode(500));

        provisioner().provisionNetwork("HomeNet", "pass1234");
        awaitResult();

        assertEquals(SoftApController.RESULT_FAILED, (int) resultCode);
        assertEquals(1, speaker.getRequestCount());
    }

    // A secured router picked from the scan waits for its password; then that router is sent.
    @Test
    public void aSecuredRouterFromTheScanIsSentOnlyWithItsPassword() throws Exception {
        ScanResult cafe = new ScanResult();
        cafe.SSID = "Cafe";
        cafe.capabilities = "[WPA2-PSK-CCMP][ESS]";
        speaker.enqueue(new MockResponse().setBody("OK"));
        speaker.enqueue(new MockResponse().setBody("OK"));

        SoftApProvisioner provisioner = provisioner();
        provisioner.provisionScanResult(cafe);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("password needed for Cafe", messages.get(0));
        assertNull(speaker.takeRequest(200, TimeUnit.MILLISECONDS));

        provisioner.sendPassword("pw123456");
        awaitResult();
        assertEquals("wlanConnectAp:43616665:7077313233343536", takeCommand());
        assertEquals(SoftApController.RESULT_CONNECTED, (int) resultCode);
    }
}
