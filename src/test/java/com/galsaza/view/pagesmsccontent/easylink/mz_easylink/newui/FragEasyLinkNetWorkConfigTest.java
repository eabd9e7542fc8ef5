package com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import com.galsaza.app.WAApplication;
import com.galsaza.model.ApScanItem;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;
import com.galsaza.view.pagesmsccontent.easylink.LinkDeviceAddActivity;
import com.vifa.home.R;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import config.FeatureFlags;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Setting a new speaker up on Wi-Fi, the step the setup flow opens once the router and its
 * password are chosen (LINK_NETWORK_CONFIG): the page sends wlanConnectApEx to the speaker being
 * set up (WAApplication.backupDevice, here a local fake) and goes on by the speaker's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class FragEasyLinkNetWorkConfigTest {

    private MockWebServer speaker;
    private ActivityController<LinkDeviceAddActivity> controller;
    private LinkDeviceAddActivity activity;
    private boolean directLink;

    @Before
    public void setUp() throws Exception {
        speaker = new MockWebServer();
        speaker.start();
        directLink = FeatureFlags.directLinkEnabled;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkDeviceAddActivity.class)
                .putExtra("LinkLoader", "no wifi");
        controller = Robolectric.buildActivity(LinkDeviceAddActivity.class, intent).setup();
        activity = controller.get();

        // The speaker in setup mode, and the router picked on the page before (SSID in hex).
        DeviceItem device = new DeviceItem();
        device.IP = "127.0.0.1:" + speaker.getPort();
        device.Name = "Living Room";
        device.uuid = "uuid:speaker-1";
        device.devStatus.security = "http";
        WAApplication.instance.backupDevice = device;
        ApScanItem router = new ApScanItem();
        router.SSID = "486F6D654E6574";
        router.Channel = 6;
        router.Auth = "WPA2PSK";
        router.Encry = "AES";
        LinkDeviceAddActivity.selectedAp = router;
    }

    @After
    public void tearDown() throws Exception {
        FeatureFlags.directLinkEnabled = directLink;
        controller.pause().stop().destroy();
        WAApplication.instance.backupDevice = null;
        speaker.shutdown();
    }

    /** What the router page does on "next": opens this step, then hands over the password. */
    private void openStep() {
        activity.deviceName = "Living Room";
        activity.showStep(LinkDeviceAddActivity.STEPLINK.LINK_NETWORK_CONFIG);
        activity.routerPassword = "pass1234";
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment shownPage() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.vlink_add_frame);
    }

    /**
     * Runs the main looper, a second of its clock at a time, until the speaker's answer has taken
     * the page where it goes (at most 5 s).
     */
    private void awaitAnswer(BooleanSupplier arrived) throws InterruptedException {
        long end = System.currentTimeMillis() + 5_000;
        while (!arrived.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        assertTrue("the page did not get the speaker's answer", arrived.getAsBoolean());
    }

    // Job: the router, its channel and security and the password (hex) go to the speaker; on its
    // OK the page goes on, 3 s later, to bring the phone back to the router and find it there.
    @Test
    public void theChosenRouterAndPasswordAreSentToTheSpeaker() throws Exception {
        speaker.enqueue(new MockResponse().setBody("OK"));

        openStep();
        FragEasyLinkNetWorkConfig page = (FragEasyLinkNetWorkConfig) shownPage();
        RecordedRequest request = speaker.takeRequest(5, TimeUnit.SECONDS);

        assertNotNull("the speaker got no request", request);
        assertEquals("/httpapi.asp?command=wlanConnectApEx:ssid=486F6D654E6574:ch=6:auth=WPA2PSK:encry=AES"
                + ":pwd=7061737331323334:chext=0", request.getPath());
        // The router is not in the phone's scan, so the page polls for the phone joining it.
        awaitAnswer(() -> page.scanTimer != null);
        assertEquals(LinkDeviceAddActivity.STEPLINK.LINK_NETWORK_CONFIG, activity.getCurrentStep());
        assertEquals(1, speaker.getRequestCount());
    }

    // Once the phone is on the router and the speaker is found there, the poll (on its timer's
    // thread) hands the step to the success page over to the main thread.
    @Test
    public void thePhoneOnTheRouterWithTheSpeakerFoundOpensTheSuccessPage() throws Exception {
        speaker.enqueue(new MockResponse().setBody("OK"));
        openStep();
        FragEasyLinkNetWorkConfig page = (FragEasyLinkNetWorkConfig) shownPage();
        awaitAnswer(() -> page.scanTimer != null);

        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeNet");
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DeviceManager.getInstance().addDevice("uuid:speaker-1", WAApplication.instance.backupDevice);
        try {
            long end = System.currentTimeMillis() + 8_000;
            while (!LinkDeviceAddActivity.directLinkSucceeded && System.currentTimeMillis() < end) {
                Thread.sleep(50);
            }
            assertTrue(LinkDeviceAddActivity.directLinkSucceeded);
            Thread.sleep(200);
            assertEquals(LinkDeviceAddActivity.STEPLINK.LINK_NETWORK_CONFIG, activity.getCurrentStep());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_SUCCESS, activity.getCurrentStep());
        } finally {
            DeviceManager.getInstance().removeDevice("uuid:speaker-1");
            LinkDeviceAddActivity.directLinkSucceeded = false;
        }
    }

    // A speaker that fails the request sends the direct-link flow to its failure page.
    @Test
    public void aFailedRequestShowsTheDirectLinkFailurePage() throws Exception {
        FeatureFlags.directLinkEnabled = true;
        speaker.enqueue(new MockResponse().setResponseCode(500));

        openStep();

        awaitAnswer(() -> activity.getCurrentStep() == LinkDeviceAddActivity.STEPLINK.LINK_DIRECT_FAILED);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownPage() instanceof FragEasyLinkNewDirectFailed);
        assertFalse(LinkDeviceAddActivity.directLinkSucceeded);
    }
}
