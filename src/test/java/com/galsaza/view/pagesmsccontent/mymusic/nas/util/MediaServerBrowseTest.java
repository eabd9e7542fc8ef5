package com.galsaza.view.pagesmsccontent.mymusic.nas.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.service.FakeUpnpDevice;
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
 * server is a local fake UPnP device.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaServerBrowseTest {

    private static final String DIDL_OPEN = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
            + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">";

    private FakeUpnpDevice server;
    private Device device;
    private FragmentActivity activity;

    @Before
    public void mediaServer() throws Exception {
        server = new FakeUpnpDevice("uuid:media-server-test", FakeUpnpDevice.CONTENT_DIRECTORY);
        device = server.start();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stopServer() throws Exception {
        server.close();
    }

    /** A Browse answer: the first page holds didl's entries, any later page is empty. */
    private void serve(String didl, int count) {
        server.answer("Browse", body -> {
            boolean first = body.contains("<StartingIndex>0</StartingIndex>");
            String result = first ? didl : DIDL_OPEN + "</DIDL-Lite>";
            int returned = first ? count : 0;
            return "<Result>" + result.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;") + "</Result>"
                    + "<NumberReturned>" + returned + "</NumberReturned><TotalMatches>" + count + "</TotalMatches>"
                    + "<UpdateID>1</UpdateID>";
        });
    }

    private static String track(String id, String title, String artist) {
        return "<item id=\"" + id + "\" parentID=\"7\" restricted=\"1\"><dc:title>" + title + "</dc:title>"
                + "<upnp:class>object.item.audioItem.musicTrack</upnp:class><upnp:artist>" + artist + "</upnp:artist>"
                + "<upnp:album>Road</upnp:album><res protocolInfo=\"http-get:*:audio/mpeg:*\" duration=\"0:03:05\">"
                + "http://127.0.0.1:1/" + id + ".mp3</res></item>";
    }

    /** Opens folder 7 the way a media server page does and lets that many replies arrive. */
    private FragNASDetail openFolder(int requests) throws Exception {
        LPPlayItem folder = new LPPlayItem();
        folder.setTrackId("7");
        folder.setTrackName("Road");
        NasSourceUtil.browseItem(device, folder, null, activity, android.R.id.content);
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
        while (server.received.size() < requests && System.nanoTime() < end) {
            Thread.sleep(10);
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
        serve(DIDL_OPEN + track("t1", "Zebra Crossing", "Ann") + track("t2", "Apple Tree", "Bob") + "</DIDL-Lite>", 2);

        FragNASDetail page = openFolder(2);

        assertTrue("a track page opens", page != null);
        // server order, each a track (type 5) with its artist
        assertEquals(List.of("Zebra Crossing/Ann/5", "Apple Tree/Bob/5"), shownTitles(page));
        // the first request asked for folder 7's children from the start
        String first = server.received.get(0);
        assertTrue(first, first.contains("<ObjectID>7</ObjectID>"));
        assertTrue(first, first.contains("<BrowseFlag>BrowseDirectChildren</BrowseFlag>"));
        assertTrue(first, first.contains("<RequestedCount>2000</RequestedCount>"));
    }

    @Test
    public void anUnreadableReplyOpensNoPageAndDoesNotCrash() throws Exception {
        serve(DIDL_OPEN + "<item id=\"t1\"><dc:title>cut", 1);

        assertNull(openFolder(1));
        assertEquals("the server was asked once", 1, server.received.size());
    }

    @Test
    public void aServerErrorOpensNoPage() throws Exception {
        server.answer("Browse", body -> null);

        assertNull(openFolder(1));
        assertEquals("the server was asked once", 1, server.received.size());
    }
}
