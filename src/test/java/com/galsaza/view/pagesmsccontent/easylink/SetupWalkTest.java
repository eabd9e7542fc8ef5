package com.galsaza.view.pagesmsccontent.easylink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.calvato.SoftApController;
import com.galsaza.service.DeviceManager;
import com.galsaza.start.AppWalk;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectConnectFailed_Android_O;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectConnectSuccess;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragDirectSelectDevice_Android_O;
import com.galsaza.view.pagesmsccontent.easylink.direct_ez_android_o.FragWiFiConnectHelperH5;
import com.galsaza.view.pagesmsccontent.easylink.directez4.FragDirectEZ4ConnectSuccess;
import com.galsaza.view.pagesmsccontent.easylink.hiddenssid.utils.SsidProvider;
import com.galsaza.view.pagesmsccontent.easylink.mz_easylink.newui.FragEasyLinkHelp;
import com.standin.speaker.SpeakerStandIn;
import com.vifa.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Setting a new speaker up from the main screen's "Set up", with a speaker stand-in in setup mode
 * (on its own hotspot, on no router), reached at its hotspot address (SoftApController
 * .speakerAddress, here the stand-in's). The phone joins the speaker's hotspot as the pages ask, the
 * speaker lists its routers (wlanGetApListEx), takes one with its password (wlanConnectApEx), and
 * the phone goes back to the router, where the app finds the speaker again: the success step.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SetupWalkTest {

    private static final int ROUTER_GATEWAY = 0x0100007f;
    private static final int HOTSPOT_GATEWAY = (254 << 24) | (10 << 16) | (10 << 8) | 10;

    private SpeakerStandIn speaker;
    private AppWalk walk;
    private String hotspotAddress;

    @Before
    public void setUp() throws Exception {
        speaker = new SpeakerStandIn("Kitchen").inSetupMode().start();
        hotspotAddress = SoftApController.speakerAddress;
        SoftApController.speakerAddress = speaker.ip();
    }

    @After
    public void tearDown() {
        SoftApController.speakerAddress = hotspotAddress;
        if (walk != null) {
            walk.stop();
        }
        speaker.stop();
    }

    /** The phone joins the speaker's hotspot, where the app's search finds the speaker. */
    private void joinHotspot() throws Exception {
        join("Kitchen_StandIn", HOTSPOT_GATEWAY);
        speaker.hotspotJoined();
        walk.await(() -> DeviceManager.getInstance().getDevice(speaker.uuid) != null, 20000);
        assertTrue("the app found no speaker on its hotspot", DeviceManager.getInstance().getDevice(speaker.uuid) != null);
    }

    /** The phone joins a Wi-Fi network: the speaker's hotspot or the router (the host's part). */
    private void join(String ssid, int gateway) {
        WifiManager wifi = (WifiManager) walk.app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        dhcp.gateway = gateway;
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    private Fragment page() {
        return ((FragmentActivity) walk.activity()).getSupportFragmentManager().findFragmentById(R.id.vlink_add_frame);
    }

    /** From the router list: a router and a password (too short first) sent to the speaker; the phone goes back to the router. */
    private String chooseRouter(String password) throws Exception {
        walk.await(() -> walk.shows("StandInNet"), 30000);
        assertTrue(walk.texts().toString(), walk.click("text:StandInNet"));
        ((EditText) walk.activity().findViewById(R.id.input_password)).setText("pass");
        walk.click("setting_pwd");
        assertTrue(walk.shows("SELECT NETWORK"));
        ((EditText) walk.activity().findViewById(R.id.input_password)).setText(password);
        walk.click("setting_pwd");
        String command = speaker.next("wlanConnectApEx").action;
        join("StandInNet", ROUTER_GATEWAY);
        return command;
    }

    /** The right password: the speaker joins the router, where the app finds it. */
    private void chooseRouterAndConnect() throws Exception {
        assertEquals("wlanConnectApEx:ssid=5374616E64496E4E6574:ch=6:auth=WPA2PSK:encry=AES:pwd=7374616E642D696E2D70617373:chext=0",
                chooseRouter(SpeakerStandIn.NETWORK_PASSWORD));
        walk.await(() -> page() instanceof FragDirectConnectSuccess, 60000);
        walk.settle();
        assertTrue(walk.texts().toString(), page() instanceof FragDirectConnectSuccess);
    }

    /**
     * From the main screen's "Set up" to the search page's Add Device; a search that finds no
     * speaker soon shows its tips first, and back leads from them to the search page.
     */
    // Once the app knows the speaker it set out to set up, Add Device offers Other Network.
    private void openOtherNetwork() throws Exception {
        addDevice();
        walk.await(() -> walk.shows("StandInNet"), 30000);
        walk.click("cancel_setup");
        addDevice();
        walk.await(() -> walk.shows("Other Network"), 10000);
        walk.click("other_network");
    }

    private void addDevice() throws Exception {
        walk.click("vbtn_add");
        walk.await(() -> walk.shows("Add Device") || page() instanceof FragEasyLinkHelp, 10000);
        if (page() instanceof FragEasyLinkHelp) {
            walk.click("veasy_link_prev");
            walk.await(() -> walk.shows("Add Device"), 10000);
        }
        walk.click("btn_dev_add");
    }

    // With no speaker on the network the start opens the search over the main screen: back leads
    // from its tips to the search, whose Confirm leads back to the main screen.
    @Test
    public void withNoSpeakerConfirmLeadsToTheMainScreen() throws Exception {
        walk = AppWalk.start();
        walk.await(() -> page() instanceof FragEasyLinkHelp, 20000);
        walk.click("back");
        assertTrue(walk.click("btn_confirm"));
        assertTrue(walk.texts().toString(), walk.activity() instanceof MusicContentPagersActivity);
    }

    // Back from its tips, the search page still follows the phone's Wi-Fi: when it drops, the
    // page offers the Wi-Fi settings.
    @Test
    public void afterTheTipsTheSearchPageFollowsTheWifi() throws Exception {
        walk = AppWalk.start();
        walk.await(() -> page() instanceof FragEasyLinkHelp, 20000);
        walk.click("veasy_link_prev");
        ConnectivityManager cm = (ConnectivityManager) walk.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        walk.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        walk.settle();
        assertTrue(walk.texts().toString(), walk.activity().findViewById(R.id.btn_dev_wifi_setting).isShown());
    }

    // Job: a new speaker set up from the router, where the app does not find it: the speaker's
    // model, then the phone joins the speaker's hotspot and comes back to the app. With a wrong
    // password the speaker stays off the router, the app doesn't find it there: Retry.
    @Test
    public void aNewSpeakerIsSetUpFromTheRouter() throws Exception {
        walk = AppWalk.start();
        addDevice();
        walk.click("btn_connect_speaker");
        // Help (btn_conn_help) opens the connection help over the step; its back leads back to it
        assertTrue(walk.click("text:Help"));
        assertTrue(walk.texts().toString(), page() instanceof FragWiFiConnectHelperH5);
        walk.click("veasy_link_prev");
        assertTrue(walk.texts().toString(), page() instanceof FragDirectSelectDevice_Android_O);
        joinHotspot();
        walk.leaveAndComeBack();
        chooseRouter("wrong-password");
        walk.await(() -> page() instanceof FragDirectConnectFailed_Android_O, 120000);
        walk.settle();
        assertTrue(walk.texts().toString(), walk.shows("CONNECTION FAILED"));
        walk.click("tv_retry");
        walk.click("btn_connect_speaker");
        joinHotspot();
        walk.leaveAndComeBack();
        chooseRouterAndConnect();
    }

    // The failure step names the network the phone is on, whatever its name holds (here a '$').
    @Test
    public void theFailureStepNamesThePhonesNetwork() throws Exception {
        walk = AppWalk.start();
        addDevice();
        walk.click("btn_connect_speaker");
        joinHotspot();
        walk.leaveAndComeBack();
        chooseRouter("wrong-password");
        join("Home$Net", ROUTER_GATEWAY);
        walk.await(() -> page() instanceof FragDirectConnectFailed_Android_O, 120000);
        walk.settle();
        assertTrue(walk.texts().toString(), walk.texts().toString().contains("Home$Net"));
    }

    // Job: a new speaker set up with the phone on the speaker's hotspot (AP mode) from the start;
    // still named as its hotspot, it is renamed after the success step.
    @Test
    public void aNewSpeakerIsSetUpInApMode() throws Exception {
        speaker.status("DeviceName", "Kitchen_StandIn");
        walk = AppWalk.start();
        joinHotspot();
        addDevice();
        chooseRouterAndConnect();
        rename("Den");
    }

    /** Next on the success step: the speaker, still named as its hotspot, is renamed. */
    private void rename(String name) throws Exception {
        walk.click("btn_connect_success_next");
        walk.await(() -> walk.shows("Rename It"), 30000);
        ((EditText) walk.activity().findViewById(R.id.vedit1)).setText(name);
        walk.click("text:Finish");
        assertEquals("setDeviceName:" + name, speaker.next("setDeviceName").action);
        walk.await(() -> walk.shows(name), 30000);
        assertTrue(walk.texts().toString(), walk.shows(name));
    }

    // A hidden network typed on the AP-mode pages (Other Network) goes to the speaker, which joins
    // it; the app finds it there and renames it. On a second try, once the app knows the speaker it
    // set out to set up, Add Device opens the router list.
    @Test
    public void aHiddenNetworkIsSentToTheSpeaker() throws Exception {
        speaker.status("DeviceName", "Kitchen_StandIn");
        walk = AppWalk.start();
        joinHotspot();
        openOtherNetwork();
        // An open network (None) takes no password: its field hides; WPA2 shows it again.
        walk.click("tv_security");
        walk.click("text:None");
        walk.click("veasy_link_prev");
        assertTrue(walk.texts().toString(), !walk.activity().findViewById(R.id.et_password).isShown());
        walk.click("tv_security");
        walk.click("text:WPA2");
        walk.click("veasy_link_prev");
        ((EditText) walk.activity().findViewById(R.id.et_ssid)).setText("StandInNet");
        ((EditText) walk.activity().findViewById(R.id.et_password)).setText(SpeakerStandIn.NETWORK_PASSWORD);
        walk.click("btn_next");
        assertEquals("WLANCONNECTAPEX:SSID=5374616E64496E4E6574:CH=-1:AUTH=WPA2PSK:ENCRY=:PWD=7374616E642D696E2D70617373:CHEXT=0",
                speaker.next("wlanConnectApEx").action.toUpperCase());
        join("StandInNet", ROUTER_GATEWAY);
        walk.await(() -> page() instanceof FragDirectEZ4ConnectSuccess, 60000);
        walk.settle();
        assertTrue(walk.texts().toString(), page() instanceof FragDirectEZ4ConnectSuccess);
        rename("Study");
    }

    // Other Network offers the phone's own network, kept when the setup began: sent as it stands,
    // its name goes to the speaker in hex, as a typed one does.
    @Test
    public void theOfferedNetworkIsSentInHex() throws Exception {
        speaker.status("DeviceName", "Kitchen_StandIn");
        walk = AppWalk.start();
        joinHotspot();
        SsidProvider.instance.savePhoneSsid("StandInNet");
        openOtherNetwork();
        assertEquals("StandInNet", ((EditText) walk.activity().findViewById(R.id.et_ssid)).getText().toString());
        ((EditText) walk.activity().findViewById(R.id.et_password)).setText(SpeakerStandIn.NETWORK_PASSWORD);
        walk.click("btn_next");
        assertEquals("WLANCONNECTAPEX:SSID=5374616E64496E4E6574:CH=-1:AUTH=WPA2PSK:ENCRY=:PWD=7374616E642D696E2D70617373:CHEXT=0",
                speaker.next("wlanConnectApEx").action.toUpperCase());
    }
}
