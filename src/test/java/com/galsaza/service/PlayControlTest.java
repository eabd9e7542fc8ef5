package com.galsaza.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galsaza.app.WAApplication;
import com.galsaza.model.DeviceInfoExt;
import com.galsaza.start.AppWalk;
import com.standin.speaker.SpeakerStandIn;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: showing and driving what a speaker plays. With the speaker selected on the main screen,
 * the play view's controls call the current device's DlnaServiceProvider (play, pause, next,
 * previous, seek, volume, mute, loop mode); these reach the speaker as UPnP AVTransport /
 * RenderingControl / PlayQueue actions and change what it does, and the speaker's GetInfoEx reply
 * is parsed into the DeviceInfoExt the play view draws from. Real WAApplication.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayControlTest {

    private AppWalk walk;
    private SpeakerStandIn speaker;
    private DlnaServiceProvider provider;

    @Before
    public void setUp() throws Exception {
        walk = AppWalk.start("Kitchen");
        speaker = walk.speaker("Kitchen");
        walk.click("text:Kitchen");
        provider = WAApplication.instance.getOrCreateCurrentProvider();
    }

    @After
    public void tearDown() {
        walk.stop();
    }

    /** Each control of the play view reaches the speaker as the action it builds, and the speaker does it. */
    @Test
    public void theControlsDriveTheSpeaker() throws Exception {
        provider.pause();
        assertEquals("0", speaker.next("Pause").arg("InstanceID"));
        assertEquals("PAUSED_PLAYBACK", speaker.transportState());
        provider.play();
        assertEquals("1", speaker.next("Play").arg("Speed"));
        assertEquals("PLAYING", speaker.transportState());
        provider.next();
        speaker.next("Next");
        assertEquals("So What", speaker.track().title);
        provider.previous();
        speaker.next("Previous");
        assertEquals("Blue Train", speaker.track().title);

        // the seek bar's seconds go as a relative h:mm:ss target
        provider.seek(3725);
        SpeakerStandIn.Request seek = speaker.next("Seek");
        assertEquals("REL_TIME", seek.arg("Unit"));
        assertEquals("01:02:05", seek.arg("Target"));

        provider.makeDlnaSetVolume(35);
        assertEquals("Master", speaker.next("SetVolume").arg("Channel"));
        assertEquals(35, speaker.volume());
        provider.setMute(true);
        speaker.next("SetMute");
        assertTrue(speaker.muted());
        // the play mode button sends the next loop mode to the play queue
        provider.makeDlnaSetQueueLoopMode(2);
        speaker.next("SetQueueLoopMode");
        assertEquals(2, speaker.loopMode());
    }

    /** The speaker's status becomes the state, times, volume and mode the play view shows. */
    @Test
    public void theSpeakersStatusIsWhatThePlayViewReads() throws Exception {
        speaker.setVolume(35);
        speaker.setLoopMode(2);
        speaker.pause();
        DeviceInfoExt ext = WAApplication.instance.currentDevice.devInfoExt;

        provider.getInfoEx(null);
        walk.await(() -> ext.getDlnaCurrentVolume() == 35 && "PAUSED_PLAYBACK".equals(ext.getDlnaPlayStatus())
                && "Blue Train".equals(ext.albumInfo.title), 30000);
        assertEquals(35, ext.getDlnaCurrentVolume());
        assertEquals("PAUSED_PLAYBACK", ext.getDlnaPlayStatus());
        assertEquals(643, ext.getDlnaTotalTime());
        assertEquals("SONGLIST-LOCAL", ext.getDlnaPlayMedium());
        assertEquals("0", ext.getDlnaDesireMute());

        // the track's metadata gives the title and artist lines
        assertEquals("John Coltrane", ext.albumInfo.artist);
    }

    /** A refused request reaches the caller's failure callback, naming the action. */
    @Test
    public void aFailedStatusRequestReachesTheFailureCallback() throws Exception {
        speaker.refuse("GetInfoEx");
        AtomicReference<Throwable> failure = new AtomicReference<>();
        AtomicReference<Map> success = new AtomicReference<>();

        provider.getInfoEx(new ServiceCallback() {
            @Override
            public void onSuccess(Map dataMap) {
                success.set(dataMap);
            }

            @Override
            public void onFailure(Throwable error) {
                failure.set(error);
            }
        });

        walk.await(() -> failure.get() != null, 30000);
        assertNull(success.get());
        assertTrue(String.valueOf(failure.get()), failure.get().getMessage().startsWith("GetInfoEx failure"));
    }
}
