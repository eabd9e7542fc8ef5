package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.DeviceItem;
import com.galsaza.model.GetNetWorkItems;
import com.galsaza.service.DeviceManager;
import com.galsaza.service.DeviceListManager;
import com.galsaza.start.AppWalk;
import com.standin.speaker.SpeakerStandIn;
import com.vifa.home.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Job: finding speakers and grouping them. The main screen's device list (FragMenuContentRT)
 * lists each speaker the app's discovery finds, also one that answers after the list is drawn; a
 * speaker joined to another's group (long tap, "Join") is listed once, under its master, which
 * the app then offers a new name, and the group volume dialog sets each member's volume on that
 * member. Real WAApplication, stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragMenuContentRTTest {

    private AppWalk walk;
    private SpeakerStandIn late;

    @After
    public void tearDown() {
        walk.stop();
        if (late != null) {
            late.stop();
        }
    }

    @Test
    public void aSpeakerFoundAfterTheListIsDrawnIsListed() throws Exception {
        walk = AppWalk.start("Kitchen");
        assertEquals(List.of("Kitchen"), rows());

        late = new SpeakerStandIn("Living Room").start();
        walk.await(() -> rows().size() == 2, 10000);
        assertEquals(List.of("Kitchen", "Living Room"), rows());
    }

    @Test
    public void aGroupListsEachMemberOnceAndAMembersVolumeReachesIt() throws Exception {
        walk = AppWalk.start("Kitchen", "Living Room");
        SpeakerStandIn kitchen = walk.speaker("Kitchen");
        SpeakerStandIn livingRoom = walk.speaker("Living Room");

        assertTrue(walk.longClick("text:Living Room"));
        walk.click("text:Join Kitchen");
        // while it joins, the loading overlay lies over the page: the list keeps its rows' height
        assertTrue(list().getHeight() > 0);
        walk.await(() -> DeviceListManager.getInstance().getDevice(livingRoom.uuid) != null, 40000);
        walk.settle();
        assertEquals(List.of("Kitchen", "    Living Room"), rows());
        // after the join the app offers the group (its master) a new name: its field holds the master's name
        ((EditText) walk.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Kitchen")).setText("Downstairs");
        assertTrue(walk.click("text:Confirm"));
        walk.await(() -> "Downstairs".equals(kitchen.name()), 30000);
        assertEquals(List.of("Downstairs", "    Living Room"), rows());

        assertTrue(walk.longClick("text:Downstairs"));
        walk.click("text:Group volume");
        assertFalse(walk.shows("Speaker Name"));
        SeekBar livingRoomVolume = memberSlider("Living Room");
        assertEquals(30, livingRoomVolume.getProgress());
        // a tap in the middle of the slider, which lies across its row, on the screen, with nothing over it there
        long now = SystemClock.uptimeMillis();
        float x = livingRoomVolume.getWidth() / 2f;
        assertTrue(livingRoomVolume.getWidth() > livingRoomVolume.getRootView().getWidth() / 2);
        int[] at = new int[2];
        livingRoomVolume.getLocationInWindow(at);
        assertEquals(livingRoomVolume, AppWalk.topAt(livingRoomVolume.getRootView(), at[0] + x, at[1] + livingRoomVolume.getHeight() / 2f));
        livingRoomVolume.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 1, 0));
        livingRoomVolume.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 1, 0));
        walk.await(() -> livingRoom.volume() == 50, 30000);
        assertEquals(50, livingRoom.volume());
        assertEquals(30, kitchen.volume());
        // the first member's channel button: a tap moves it from channel 0 to 1, on that member only
        assertTrue(walk.click("vsong_list"));
        walk.await(() -> kitchen.channel() == 1, 30000);
        assertEquals(1, kitchen.channel());
        assertEquals(0, livingRoom.channel());
    }

    @Test
    public void afterUngroupAllTheMiniBarNamesTheSpeakerAlone() throws Exception {
        walk = AppWalk.start("Kitchen", "Living Room", "Bedroom");
        for (String name : new String[]{"Bedroom", "Living Room"}) {
            assertTrue(walk.longClick("text:" + name));
            walk.click("text:Join Kitchen");
            walk.await(() -> DeviceListManager.getInstance().getDevice(walk.speaker(name).uuid) != null, 40000);
            walk.settle();
            walk.click("text:Cancel");
        }
        walk.click("text:Kitchen");
        walk.click("back");
        TextView miniBar = walk.activity().findViewById(R.id.vsong_title);
        // the second member is listed under Kitchen once Kitchen reports it
        walk.await(() -> "Kitchen  +2".contentEquals(miniBar.getText()), 15000);
        assertEquals("Kitchen  +2", miniBar.getText().toString());

        assertTrue(walk.longClick("text:Kitchen"));
        walk.click("text:Ungroup all");
        walk.await(() -> rows().equals(List.of("Kitchen", "Living Room", "Bedroom")) || rows().equals(List.of("Kitchen", "Bedroom", "Living Room")), 40000);
        walk.await(() -> "Kitchen".contentEquals(miniBar.getText()), 15000);
        assertEquals("Kitchen", miniBar.getText().toString());
    }

    // A join through the speaker's network settings: with WifiChannel "0" its properties are
    // reloaded first, and the password and security mode just received stay on it for the join.
    @Test
    public void aJoinAfterAReloadKeepsTheReceivedPassword() throws Exception {
        walk = AppWalk.start("Kitchen", "Living Room");
        DeviceItem kitchen = DeviceManager.getInstance().getDevice(walk.speaker("Kitchen").uuid);
        DeviceItem livingRoom = DeviceManager.getInstance().getDevice(walk.speaker("Living Room").uuid);
        livingRoom.devStatus.WifiChannel = "0";
        GetNetWorkItems items = new GetNetWorkItems();
        items.secureMode = "WPA2PSK";
        items.pwd = "secret-pass";
        new ApConnectCallback(fragment(), livingRoom, kitchen).onNetworkItems(items);
        walk.await(() -> walk.speaker("Living Room").got("ConnectMasterAp"), 10000);
        assertEquals("secret-pass", livingRoom.devStatus.psk);
        assertEquals("WPA2PSK", livingRoom.devStatus.securemode);
    }

    private FragMenuContentRT fragment() {
        for (Fragment f : ((FragmentActivity) walk.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragMenuContentRT) {
                return (FragMenuContentRT) f;
            }
        }
        throw new AssertionError("no device list");
    }

    private ListView list() {
        for (Fragment f : ((FragmentActivity) walk.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof FragMenuContentRT) {
                return f.getView().findViewById(R.id.vlist);
            }
        }
        throw new AssertionError("no device list");
    }

    /** The names the list's rows show. */
    private List<String> rows() {
        ListView list = list();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.vdev_name)).getText().toString());
        }
        return names;
    }

    /** The volume slider of the member's row in the group volume dialog. */
    private static SeekBar memberSlider(String name) {
        List<View> views = new ArrayList<>();
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), views);
        for (View v : views) {
            if (v instanceof TextView && name.contentEquals(((TextView) v).getText())) {
                return ((View) v.getParent()).findViewById(R.id.vseek_vol);
            }
        }
        throw new AssertionError("no row for " + name);
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
