package com.galsaza.view.pagesmsccenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.action.AlbumAction;
import com.galsaza.app.WAApplication;
import com.galsaza.start.AppWalk;
import com.galsaza.view.pagesmsccontent.ServiceWalk;
import com.standin.speaker.SpeakerStandIn;
import com.vifa.home.R;
import com.zentalia.radio.net.RadioListLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: showing and driving what a speaker plays. Selected on the main screen, a speaker (the
 * stand-in) opens the play view with its track's title, artist, time and volume; each control
 * is enabled and does what its icon shows, and the speaker (the app's favourites, for the heart) follows. Real WAApplication.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewPlayControlFragmentTest {

    private AppWalk walk;
    private SpeakerStandIn kitchen;
    @Rule
    public final TestName test = new TestName();

    @Before
    public void setUp() throws Exception {
        kitchen = new SpeakerStandIn("Kitchen");
        if (test.getMethodName().startsWith("aSleepSound")) {
            // the speaker plays sleep sounds before the app starts
            kitchen.addQueue("Sleep Sounds", "SleepSound", "Rain", "", "", 3600, "Waves", "", "", 3600);
            kitchen.playQueue("Sleep Sounds", 1);
        }
        walk = AppWalk.start(false, kitchen, new SpeakerStandIn("Living Room"));
        kitchen.setVolume(35);
        walk.click("text:Kitchen");
    }

    @After
    public void tearDown() {
        walk.stop();
    }

    /** The play view shows the speaker's track (title; album / artist), its time and its volume. */
    @Test
    public void selectingASpeakerShowsWhatItPlays() throws Exception {
        assertEquals("Blue Train", text(R.id.vsong_name));
        assertEquals("Blue Train / John Coltrane", text(R.id.vsinger_name));
        assertEquals("10:43", text(R.id.vsong_timetotal));
        assertTrue(text(R.id.vsong_timetick), text(R.id.vsong_timetick).matches("\\d+:\\d\\d"));
        assertEquals(35, ((SeekBar) walk.activity().findViewById(R.id.vseek_vol)).getProgress());
        assertEquals("select_icon_playtrl_cvtplay_main", icon(R.id.vsong_play));
        assertFalse("a speaker's volume is not fixed", walk.shows("Fixed"));

        // back, and another speaker chosen: its play view's Next and volume reach it, not the first
        walk.click("back");
        assertTrue(walk.texts().toString(), walk.click("text:Living Room"));
        walk.click("vsong_next");
        walk.click("vseek_vol");
        assertEquals("So What", walk.speaker("Living Room").track().title);
        assertEquals(50, walk.speaker("Living Room").volume());
        assertEquals("Blue Train", kitchen.track().title);
        assertEquals(35, kitchen.volume());
        // back on the main screen, Living Room's row in the device list reads its new track
        walk.click("back");
        View devices = ((View) walk.find(walk.activity().getWindow().getDecorView(), "Device").getParent()).findViewById(R.id.vlist);
        View row = (View) walk.find(devices, "Living Room").getParent();
        assertEquals("So What - Miles Davis", ((TextView) row.findViewById(R.id.vdev_info)).getText().toString());
    }

    /** Play/pause, next, previous, seek, volume, mode and favourite each do what they show. */
    @Test
    public void eachControlDoesWhatItsIconShows() throws Exception {
        for (int id : new int[] {R.id.vsong_play, R.id.vsong_next, R.id.vsong_prev, R.id.vsong_mode, R.id.vfavorite,
                R.id.vseek_time, R.id.vseek_vol}) {
            assertTrue(walk.app.getResources().getResourceEntryName(id), walk.activity().findViewById(id).isEnabled());
        }
        assertEquals("select_icon_playtrl_cvtprev_main", icon(R.id.vsong_prev));
        assertEquals("select_icon_playtrl_cvtnext_main", icon(R.id.vsong_next));

        walk.click("vsong_play");
        assertEquals("PAUSED_PLAYBACK", kitchen.transportState());
        assertEquals("select_icon_playtrl_cvtpaused_main", icon(R.id.vsong_play));
        walk.click("vsong_play");
        assertEquals("PLAYING", kitchen.transportState());
        assertEquals("select_icon_playtrl_cvtplay_main", icon(R.id.vsong_play));

        walk.click("vsong_next");
        assertEquals("So What", kitchen.track().title);
        walk.await(() -> "So What".equals(text(R.id.vsong_name)), 30000);
        assertEquals("Kind of Blue / Miles Davis", text(R.id.vsinger_name));
        walk.click("vsong_prev");
        assertEquals("Blue Train", kitchen.track().title);
        walk.await(() -> "Blue Train".equals(text(R.id.vsong_name)), 30000);

        // a tap in the middle of a slider: half the track, volume 50
        walk.click("vseek_time");
        assertTrue(kitchen.next("Seek").arg("Target").startsWith("00:05:2"));
        walk.await(() -> text(R.id.vsong_timetick).startsWith("5:2"), 30000);
        assertTrue(text(R.id.vsong_timetick), text(R.id.vsong_timetick).startsWith("5:2"));
        walk.click("vseek_vol");
        assertEquals(50, kitchen.volume());

        assertEquals("select_icon_playtrl_cvtlooplist_main", icon(R.id.vsong_mode));
        walk.click("vsong_mode");
        assertEquals(2, kitchen.loopMode());
        assertEquals("select_icon_playtrl_cvtshuffle_main", icon(R.id.vsong_mode));

        assertEquals("icon_favorite_f", icon(R.id.vfavorite));
        assertTrue(reads(R.id.vfavorite));
        walk.click("vfavorite");
        assertEquals("icon_favorite_p", icon(R.id.vfavorite));
        assertEquals("Blue Train", new AlbumAction().queryAlbums(AlbumAction.FAVORITE_FOLDER).get(0).title);

        // the volume panel, hidden 5 s after the slider, comes back and goes with its toggle; the
        // icons that the code tints (more, the toggle, the volume bar's, collapse) read on the page
        walk.click("vsong_operate_more");
        assertEquals(View.VISIBLE, walk.activity().findViewById(R.id.vvolbox).getVisibility());
        assertTrue(reads(R.id.vsong_more) && reads(R.id.vvolume_bar) && reads(R.id.vcollapse));
        walk.click("vsong_operate_more");
        assertEquals(View.GONE, walk.activity().findViewById(R.id.vvolbox).getVisibility());
        assertTrue(reads(R.id.vsong_operate_more));
    }

    /** The sleep icon of the second row (rl_stop_audio) opens "Stop audio in": 30 mins sets the speaker's timer, Off clears it. */
    @Test
    public void theSleepIconStopsTheAudioInHalfAnHour() throws Exception {
        View stop = walk.activity().findViewById(R.id.rl_stop_audio);
        assertTrue("the row a finger taps has a size", stop.getWidth() >= 40 * stop.getResources().getDisplayMetrics().density
                && stop.getHeight() >= 40 * stop.getResources().getDisplayMetrics().density);
        assertTrue(reads(R.id.rl_stop_audio));
        assertTrue(walk.click("rl_stop_audio"));
        assertTrue(walk.texts().toString(), walk.shows("Stop audio in"));
        assertTrue(walk.click("text:30 mins"));
        assertEquals("setShutdown:1800", kitchen.next("setShutdown").action);
        assertEquals("1800", kitchen.setting("Shutdown"));
        assertFalse(walk.shows("Stop audio in"));

        assertTrue(walk.click("rl_stop_audio"));
        assertTrue(walk.click("text:Off"));
        kitchen.next("setShutdown");
        assertEquals("-1", kitchen.setting("Shutdown"));
    }

    /** The play view's menu sheet lists the sections it is given, a header and a row for each item; a row tapped is the item selected. */
    @Test
    public void theMenuSheetListsItsSectionsAndSelectsATappedRow() throws Exception {
        com.galsaza.model.NewPlayControlMenuItemData preset = new com.galsaza.model.NewPlayControlMenuItemData("Preset", "Save to a preset", null);
        java.util.List<com.galsaza.model.NewPlayControlMenuItemData> selected = new java.util.ArrayList<>();
        ItemListDialogFragment.Companion.setListener(selected::add);
        ItemListDialogFragment sheet = new ItemListDialogFragment();
        sheet.getGroups().add(new com.galsaza.model.NewPlayControlMenuSectionData("Add to", new java.util.ArrayList<>(java.util.List.of(preset))));
        sheet.show(((FragmentActivity) walk.activity()).getSupportFragmentManager(), "menu");
        walk.settle();
        assertTrue(walk.texts().toString(), walk.shows("Add to") && walk.shows("Save to a preset"));
        assertTrue(walk.click("text:Preset"));
        assertEquals(java.util.List.of(preset), selected);
        ItemListDialogFragment.Companion.setListener(null);
    }

    /** Back from the queue to a speaker that meanwhile turned to a TuneIn station: the station's play view shows it. */
    @Test
    public void aSpeakerTurnedToAStationShowsTheStationsPlayView() throws Exception {
        walk.click("vsong_list");
        kitchen.addQueue("Jazz FM", "TuneIn", "Jazz FM", "", "", 3600);
        kitchen.playQueue("Jazz FM", 1);
        walk.await(() -> WAApplication.instance.currentDevice.devInfoExt.isTuneInPlay(), 30000);
        walk.click("back");

        Fragment page = ((FragmentActivity) walk.activity()).getSupportFragmentManager().findFragmentById(R.id.playcontrol_container);
        assertEquals(TuneInPlayControlFragment.class, page.getChildFragmentManager().findFragmentById(R.id.vplay_container).getClass());
        assertTrue(walk.texts().toString(), walk.shows("Jazz FM"));
        // its controls lie on the screen and reach the speaker
        assertTrue(walk.click("vsong_play"));
        assertEquals("PAUSED_PLAYBACK", kitchen.transportState());
    }

    /** A Zentalia Radio station played from its page: the speaker's row opens the station's play view; its play and stop reach it. */
    @Test
    public void aZentaliaRadioStationIsPausedAndStoppedFromItsPlayView() throws Exception {
        ServiceWalk s = ServiceWalk.on(walk);
        String listUrl = RadioListLoader.LIST_URL;
        RadioListLoader.LIST_URL = s.url("/radio/list");
        try {
            s.answer("/radio/list", "{\"code\":0,\"result\":[{\"headerType\":\"Popular\",\"items\":["
                    + "{\"id\":7,\"title\":\"Zen FM\",\"url\":\"http://stream.example/zen.mp3\"}]}]}");
            walk.click("back");
            walk.click("text:left_page");
            s.open("Zentalia Radio", "Internet Radio", 0);
            assertTrue(walk.texts().toString(), walk.click("text:Zen FM"));
            assertEquals("Zen FM", kitchen.currentQueue());
            // the station plays on the main screen; the device list's row is tapped
            walk.click("text:Kitchen");
        } finally {
            RadioListLoader.LIST_URL = listUrl;
            s.web.shutdown();
        }

        Fragment page = ((FragmentActivity) walk.activity()).getSupportFragmentManager().findFragmentById(R.id.playcontrol_container);
        assertEquals(LPRPlayControlFragment.class, page.getChildFragmentManager().findFragmentById(R.id.vplay_container).getClass());
        assertTrue(walk.texts().toString(), walk.shows("Kitchen") && walk.shows("Zen FM"));
        assertTrue(walk.click("vsong_play"));
        assertEquals("PAUSED_PLAYBACK", kitchen.transportState());
        assertTrue(walk.click("vsong_stop"));
        assertEquals("STOPPED", kitchen.transportState());
    }

    /** A speaker that plays Pandora opens Pandora's play view from its row: the speaker's name and track show, and play and next reach it. */
    @Test
    public void aSpeakerPlayingPandoraIsPausedAndSkippedFromItsPlayView() throws Exception {
        walk.click("back");
        kitchen.addQueue("Jazz Radio", "Pandora", "So What", "Miles Davis", "Kind of Blue", 562, "Naima", "John Coltrane", "Giant Steps", 261);
        kitchen.playQueue("Jazz Radio", 1);
        walk.await(() -> WAApplication.instance.currentDevice.devInfoExt.isAlexaOrPandora(), 30000);
        walk.click("text:Kitchen");

        Fragment page = ((FragmentActivity) walk.activity()).getSupportFragmentManager().findFragmentById(R.id.playcontrol_container);
        assertEquals(AlexaPlayControlFragment.class, page.getChildFragmentManager().findFragmentById(R.id.vplay_container).getClass());
        assertEquals("Kitchen", text(R.id.vtitle));
        assertEquals("So What", text(R.id.vsong_name));
        assertTrue(walk.click("vsong_play"));
        assertEquals("PAUSED_PLAYBACK", kitchen.transportState());
        assertTrue(walk.click("vsong_next"));
        assertEquals("Naima", kitchen.track().title);
    }

    /** The phone's Spotify plays on the speaker (Spotify Connect): its row opens Spotify's play view with the track, and pause reaches it. */
    @Test
    public void aSpeakerPlayingSpotifyConnectIsPausedFromItsPlayView() throws Exception {
        walk.click("back");
        kitchen.addQueue("Spotify", "Spotify", "Get Lucky", "Daft Punk", "Random Access Memories", 369);
        kitchen.playQueue("Spotify", 1);
        walk.await(() -> WAApplication.instance.currentDevice.devInfoExt.isSpotifyPlay(), 30000);
        walk.click("text:Kitchen");

        Fragment page = ((FragmentActivity) walk.activity()).getSupportFragmentManager().findFragmentById(R.id.playcontrol_container);
        Fragment view = page.getChildFragmentManager().findFragmentById(R.id.vplay_container);
        assertEquals(SpotifyPlayControlFragment.class, view.getClass());
        assertTrue(walk.texts().toString(), walk.shows("Get Lucky"));
        assertEquals("Kitchen", ((TextView) view.getView().findViewById(R.id.vtitle)).getText().toString());
        assertTrue(walk.click("vsong_play"));
        assertEquals("PAUSED_PLAYBACK", kitchen.transportState());
    }

    /** The speaker's own Pandora (its queue names the account it signed in): More offers Pandora's rows, Preset among them. */
    @Test
    public void theSpeakersOwnPandoraSheetOffersPreset() throws Exception {
        walk.click("back");
        kitchen.addQueue("Pandora", "Pandora", "So What", "Miles Davis", "Kind of Blue", 562).info.put("Login_username", "pan@example.com");
        kitchen.playQueue("Pandora", 1);
        walk.await(() -> WAApplication.instance.currentDevice.devInfoExt.isAlexaOrPandora(), 30000);
        walk.click("text:Kitchen");
        walk.click("vsong_operate_more");
        assertTrue(walk.texts().toString(), walk.shows("Preset"));
    }

    /** A speaker that plays sleep sounds opens the sleep-sound view from its row: its stop shows a picture and stops the speaker; 30 mins in "Stop audio in" shows the count-down. */
    @Test
    public void aSleepSoundIsStoppedAndTimedFromItsPlayView() throws Exception {
        Fragment page = ((FragmentActivity) walk.activity()).getSupportFragmentManager().findFragmentById(R.id.playcontrol_container);
        assertEquals(SleepSoundPlayControlFragment.class, page.getChildFragmentManager().findFragmentById(R.id.vplay_container).getClass());
        assertTrue(walk.texts().toString(), walk.shows("Rain"));
        assertTrue(reads(R.id.vsong_stop));
        assertTrue(walk.click("vsong_stop"));
        assertEquals("STOPPED", kitchen.transportState());

        assertTrue(walk.click("count_down"));
        assertTrue(walk.texts().toString(), walk.click("text:30 mins"));
        assertEquals("1800", kitchen.setting("Shutdown"));
        walk.await(() -> walk.activity().findViewById(R.id.tv_count_down).isShown(), 30000);
        assertTrue(text(R.id.tv_count_down), text(R.id.tv_count_down).matches("(29:[0-5]\\d|30:00)"));
    }

    private String text(int id) {
        return ((TextView) walk.activity().findViewById(id)).getText().toString();
    }

    /** Whether the middle of a control shows both light and dark on the screen (its word or glyph reads). */
    private boolean reads(int id) {
        View root = walk.activity().getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        View view = walk.activity().findViewById(id);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        int light = 0, dark = 0;
        for (int x = at[0] + view.getWidth() / 4; x < at[0] + view.getWidth() * 3 / 4; x++) {
            for (int y = at[1] + view.getHeight() / 4; y < at[1] + view.getHeight() * 3 / 4; y++) {
                int c = screen.getPixel(x, y);
                int lum = (3 * Color.red(c) + 6 * Color.green(c) + Color.blue(c)) / 10;
                light += lum > 200 ? 1 : 0;
                dark += lum < 150 ? 1 : 0;
            }
        }
        return light > 0 && dark > 0;
    }

    /** The drawable resource a control shows. */
    private String icon(int id) {
        ImageView view = walk.activity().findViewById(id);
        return walk.app.getResources().getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }
}
