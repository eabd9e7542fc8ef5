package com.galsaza.view.pagesmsccontent.mymusic.nas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.standin.speaker.SpeakerStandIn;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.NasServerRepository;
import com.galsaza.view.pagesmsccontent.mymusic.homemusic.data.browse.model.NasServer;
import com.galsaza.view.pagesmsccontent.mymusic.nas.adapter.NasItemAdapter;
import com.galsaza.view.pagesmsccontent.mymusic.nas.page.FragNASDetail;
import com.zentalia.lpmdpkit.bean.LPPlayItem;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.teleal.cling.model.meta.Device;

/**
 * Job: browsing a media server. Opening a folder of a media server (NasSourceUtil.browseItem, as
 * the media server pages call it) sends ContentDirectory Browse requests page by page, reads the
 * DIDL-Lite replies and opens the track page (FragNASDetail) with what the server listed. The
 * server is the music a speaker stand-in shares, found by the app's discovery.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaServerBrowseTest {

    private SpeakerStandIn speaker;
    private Device device;
    private FragmentActivity activity;

    @Before
    public void mediaServer() throws Exception {
        speaker = new SpeakerStandIn("Study").mediaFolder("7", "Road", "Zebra Crossing", "Ann", "Road", 185,
                "Apple Tree", "Bob", "Road", 185).start();
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(8);
        // the media servers the app has found, as its media server pages list them
        while (device == null && System.nanoTime() < end) {
            Thread.sleep(20);
            for (NasServer server : NasServerRepository.getInstance().getAllServers()) {
                if (server.getDevice() != null && speaker.mediaServerUuid().equals(server.getDevice().o().b().toString())) {
                    device = server.getDevice();
                }
            }
        }
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        speaker.stop();
    }

    /** Opens folder 7 the way a media server page does and lets that many replies arrive. */
    private FragNASDetail openFolder(int requests) throws Exception {
        LPPlayItem folder = new LPPlayItem();
        folder.setTrackId("7");
        folder.setTrackName("Road");
        NasSourceUtil.browseItem(device, folder, null, activity, android.R.id.content);
        for (int i = 0; i < requests; i++) {
            speaker.next("Browse");
        }
        // the page is added on the main thread after the last (empty) page
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof FragNASDetail) {
                return (FragNASDetail) fragment;
            }
        }
        return null;
    }

    private static List<String> shownTitles(FragNASDetail page) throws Exception {
        Field field = FragNASDetail.class.getDeclaredField("listAdapter");
        field.setAccessible(true);
        List<String> titles = new ArrayList<>();
        for (LPPlayItem item : ((NasItemAdapter) field.get(page)).getData()) {
            titles.add(item.getTrackName() + "/" + item.getTrackArtist() + "/" + item.getItemType());
        }
        return titles;
    }

    @Test
    public void aFolderOfTheServerOpensAsTheTrackPage() throws Exception {
        FragNASDetail page = openFolder(2);

        assertTrue("a track page opens", page != null);
        // server order, each a track (type 5) with its artist
        assertEquals(List.of("Zebra Crossing/Ann/5", "Apple Tree/Bob/5"), shownTitles(page));
        // the first request asked for folder 7's children from the start
        SpeakerStandIn.Request first = speaker.requests.stream().filter(r -> "Browse".equals(r.action)).findFirst().get();
        assertEquals("7", first.arg("ObjectID"));
        assertEquals("BrowseDirectChildren", first.arg("BrowseFlag"));
        assertEquals("2000", first.arg("RequestedCount"));
    }

    @Test
    public void aServerErrorOpensNoPage() throws Exception {
        speaker.refuse("Browse");

        assertNull(openFolder(1));
        assertEquals("the server was asked once", 1, speaker.requests.stream().filter(r -> "Browse".equals(r.action)).count());
    }
}
