package com.galsaza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsaza.model.DeviceInfoExt;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: showing and driving what a speaker plays. The play view's controls call the current
 * device's DlnaServiceProvider (play, pause, next, previous, seek, volume, mute, loop mode); these
 * reach the speaker as UPnP AVTransport / RenderingControl / PlayQueue actions, and the speaker's
 * GetInfoEx reply is parsed into the DeviceInfoExt the play view draws from. Real WAApplication
 * (the provider reads WAApplication.instance).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayControlTest {

    private FakeControlSpeaker speaker;

    @Before
    public void setUp() throws Exception {
        speaker = new FakeControlSpeaker().start();
    }

    @After
    public void tearDown() throws Exception {
        speaker.stop();
    }

    /** Each control of the play view reaches the speaker as the action and arguments it builds. */
    @Test
    public void theControlsReachTheSpeakerAsUpnpActions() throws Exception {
        DlnaServiceProvider provider = speaker.provider;

        provider.play();
        FakeControlSpeaker.Request play = speaker.next();
        assertEquals("Play", play.action);
        assertEquals("0", FakeControlSpeaker.arg(play, "InstanceID"));
        assertEquals("1", FakeControlSpeaker.arg(play, "Speed"));
        assertEquals("/avt/control", play.path);

        provider.pause();
        assertEquals("Pause", speaker.next().action);
        provider.next();
        assertEquals("Next", speaker.next().action);
        provider.previous();
        assertEquals("Previous", speaker.next().action);

        // the seek bar's seconds go as a relative h:mm:ss target
        provider.seek(3725);
        FakeControlSpeaker.Request seek = speaker.next();
        assertEquals("Seek", seek.action);
        assertEquals("REL_TIME", FakeControlSpeaker.arg(seek, "Unit"));
        assertEquals("01:02:05", FakeControlSpeaker.arg(seek, "Target"));

        provider.makeDlnaSetVolume(35);
        FakeControlSpeaker.Request volume = speaker.next();
        assertEquals("SetVolume", volume.action);
        assertEquals("/rcs/control", volume.path);
        assertEquals("Master", FakeControlSpeaker.arg(volume, "Channel"));
        assertEquals("35", FakeControlSpeaker.arg(volume, "DesiredVolume"));

        provider.setMute(true);
        FakeControlSpeaker.Request mute = speaker.next();
        assertEquals("SetMute", mute.action);
        assertEquals("1", FakeControlSpeaker.arg(mute, "DesiredMute"));

        // the play mode button sends the next loop mode to the play queue
        provider.makeDlnaSetQueueLoopMode(2);
        FakeControlSpeaker.Request mode = speaker.next();
        assertEquals("SetQueueLoopMode", mode.action);
        assertEquals("/pq/control", mode.path);
        assertEquals("2", FakeControlSpeaker.arg(mode, "LoopMode"));
    }

    /** The speaker's status reply becomes the state, times, volume, mode and track the play view shows. */
    @Test
    public void theStatusReplyIsParsedIntoWhatThePlayViewShows() throws Exception {
        speaker.replies.put("GetInfoEx", infoEx("PLAYING", "35", "2")
                + "<TrackMetaData>" + FakeControlSpeaker.escape(didl("Blue Train", "John Coltrane")) + "</TrackMetaData>");
        DeviceInfoExt ext = speaker.item.devInfoExt;

        speaker.provider.getInfoEx(null);
        // the fields are set one by one on the reply's thread: wait for the last one asserted
        FakeControlSpeaker.await(() -> ext.getDlnaCurrentVolume() == 35 && ext.getDlnaTotalTime() == 200
                && "0".equals(ext.getDlnaDesireMute()) && "Blue Train".equals(ext.albumInfo.title));
        assertEquals("PLAYING", ext.getDlnaPlayStatus());
        assertEquals(200, ext.getDlnaTotalTime());
        assertEquals(65, ext.getDlnaTickTime());
        assertEquals(2, ext.getDlnaPlayMode());
        assertEquals("0", ext.getDlnaDesireMute());
        assertEquals("TuneIn", ext.getDlnaTrackSource());
        assertEquals("NETWORK", ext.getDlnaPlayMedium());

        // the track's metadata gives the title and artist lines
        assertEquals("Blue Train", ext.albumInfo.title);
        assertEquals("John Coltrane", ext.albumInfo.artist);
    }

    /** A refused request reaches the caller's failure callback, naming the action. */
    @Test
    public void aFailedStatusRequestReachesTheFailureCallback() throws Exception {
        speaker.failing.add("GetInfoEx");
        AtomicReference<Throwable> failure = new AtomicReference<>();
        AtomicReference<Map> success = new AtomicReference<>();

        speaker.provider.getInfoEx(new ServiceCallback() {
            @Override
            public void onSuccess(Map dataMap) {
                success.set(dataMap);
            }

            @Override
            public void onFailure(Throwable error) {
                failure.set(error);
            }
        });

        FakeControlSpeaker.await(() -> failure.get() != null);
        assertNull(success.get());
        assertTrue(failure.get().getMessage(), failure.get().getMessage().startsWith("GetInfoEx failure"));
    }

    /**
     * A reply whose volume is not a number ends the update at that field without a crash: the
     * state read before it is kept, the volume stays as it was.
     */
    @Test
    public void aMalformedStatusReplyKeepsWhatWasReadBeforeIt() throws Exception {
        DeviceInfoExt ext = speaker.item.devInfoExt;
        ext.setDlnaCurrentVolume(20);
        speaker.replies.put("GetInfoEx", infoEx("PAUSED_PLAYBACK", "loud", "0") + "<TrackMetaData></TrackMetaData>");

        speaker.provider.getInfoEx(null);
        FakeControlSpeaker.await(() -> "PAUSED_PLAYBACK".equals(ext.getDlnaPlayStatus()));
        assertEquals(20, ext.getDlnaCurrentVolume());
    }

    private static String infoEx(String state, String volume, String loopMode) {
        return "<CurrentTransportState>" + state + "</CurrentTransportState><TrackDuration>00:03:20</TrackDuration>"
                + "<RelTime>00:01:05</RelTime><TrackURI>http://radio.example/1.mp3</TrackURI><LoopMode>" + loopMode
                + "</LoopMode><CurrentVolume>" + volume + "</CurrentVolume><CurrentMute>0</CurrentMute>"
                + "<CurrentChannel>0</CurrentChannel><TrackSource>TuneIn</TrackSource><PlayMedium>NETWORK</PlayMedium>";
    }

    static String didl(String title, String artist) {
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\" "
                + "xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\"><item id=\"1\"><dc:title>" + title
                + "</dc:title><upnp:artist>" + artist + "</upnp:artist><upnp:album>" + title
                + "</upnp:album></item></DIDL-Lite>";
    }
}
