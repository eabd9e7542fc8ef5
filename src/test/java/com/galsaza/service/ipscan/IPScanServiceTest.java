package com.galsaza.service.ipscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceItem;
import com.galsaza.service.DeviceManager;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The IP scan (IPScanService): it probes the addresses next to the phone's own for the speaker's
 * port (8819) and hands each one that answers on, through IPScanReceiver, as
 * "LOCAL_ONLINE_NOTIFY_DEVICE". The phone here is 127.0.0.10, so the scan only reaches this
 * machine's loopback addresses, and the speaker is a socket listening on 127.0.0.11.
 */
@RunWith(RobolectricTestRunner.class)
public class IPScanServiceTest {

    private static final String SPEAKER_IP = "127.0.0.11";

    private final List<String> announced = new CopyOnWriteArrayList<>();
    private ServerSocket speaker;
    private ServiceController<IPScanService> scan;

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.10"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        WAApplication.isAppForeground = true;

        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getStringExtra("ip"));
            }
        }, new IntentFilter("LOCAL_ONLINE_NOTIFY_DEVICE"));

        speaker = new ServerSocket(8819, 5, InetAddress.getByName(SPEAKER_IP));
    }

    @After
    public void tearDown() throws Exception {
        if (scan != null) {
            scan.destroy();
        }
        speaker.close();
    }

    /** The job: a host next to the phone that answers on the speaker's port is found and announced. */
    @Test
    public void hostAnsweringOnTheSpeakerPortIsAnnounced() throws Exception {
        scan = Robolectric.buildService(IPScanService.class).create();

        waitForScan(5000);
        assertEquals(Collections.singletonList(SPEAKER_IP), announced);
    }

    /** Rule: a speaker the app already lists at that address is not announced again. */
    @Test
    public void listedSpeakerIsNotAnnouncedAgain() throws Exception {
        DeviceItem listed = new DeviceItem();
        listed.uuid = "uuid:33333333-cccc-4000-8000-000000000001";
        listed.IP = SPEAKER_IP;
        DeviceManager.getInstance().addDevice(listed.uuid, listed);
        try {
            scan = Robolectric.buildService(IPScanService.class).create();

            waitForScan(1500);
            assertTrue("listed speaker announced again: " + announced, announced.isEmpty());
        } finally {
            DeviceManager.getInstance().removeDevice(listed.uuid);
        }
    }

    /** Delivers the scan's broadcasts until one is announced or the time is up. */
    private void waitForScan(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (announced.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
