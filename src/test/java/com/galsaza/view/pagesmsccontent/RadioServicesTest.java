package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.app.WAApplication;
import com.galsaza.model.MenuSlideItem;
import com.galsaza.start.AppWalk;
import com.galsaza.view.pagesmsccontent.radionet.common.RadioNetSettings;
import com.standin.speaker.SpeakerStandIn;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Jobs: the radio services from the main screen with the Kitchen speaker selected. Each service's
 * web API is a local fake (its host setting points there); its row of the side menu is tapped
 * (the rows that this build never lists get the menu's click on a row of that type), then its
 * pages browse, search and play on the speaker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioServicesTest {

    /** Path fragment to answer; the first that the request's path holds answers it. */
    private final Map<String, String> web = new LinkedHashMap<>();
    /** The paths that the fake got, in order. */
    private final List<String> asked = new java.util.concurrent.CopyOnWriteArrayList<>();
    private MockWebServer server;
    private String base;
    private AppWalk walk;
    private SpeakerStandIn speaker;
    @org.junit.Rule
    public final org.junit.rules.TestName name = new org.junit.rules.TestName();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                asked.add(request.getPath());
                for (Map.Entry<String, String> e : web.entrySet()) {
                    if (request.getPath().contains(e.getKey())) {
                        return new MockResponse().setBody(e.getValue().replace("$BASE/", base));
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        base = server.url("/").toString();
        // the voice tests' speaker has Alexa built in (a firmware that hands the code to the app)
        SpeakerStandIn kitchen = new SpeakerStandIn("Kitchen");
        // the DuerOS test's speaker reports its DuerOS version too (dueros_ver), for which the side menu lists Voice
        if (name.getMethodName().startsWith("duerOs")) {
            kitchen.status("dueros_ver", "1.0");
        }
        walk = AppWalk.start(Boolean.getBoolean("walk.print"), name.getMethodName().matches("alexa.*|duerOs.*") ? kitchen.alexa("20180101") : kitchen);
        speaker = walk.speaker("Kitchen");
        walk.click("text:Kitchen");
        walk.click("back");
    }

    @After
    public void tearDown() throws Exception {
        walk.stop();
        server.shutdown();
    }

    private static FragMenuContentLT menu(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            FragMenuContentLT found = f instanceof FragMenuContentLT ? (FragMenuContentLT) f : menu(f.getChildFragmentManager().getFragments());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Taps the side menu's row of that title (the menu scrolls to it), and comes back to the main screen from the play view
     * the tap may open. The pages of a service opened before lie over the menu (or its tab): the back key leaves them first.
     */
    private void openRow(String title) throws Exception {
        for (int backs = 0; !(walk.click("text:left_page") && walk.click("text:" + title)); backs++) {
            assertTrue("text:" + title + " not in " + walk.texts(), backs < 5 && walk.click("back"));
        }
        toMainScreen();
    }

    /** For a service whose row this build never lists (see each caller): the menu's click on a row of that type and key. */
    private void openUnlistedRow(String type, int key) throws Exception {
        MenuSlideItem row = new MenuSlideItem(type, type);
        row.Key = key;
        Method click = FragMenuContentLT.class.getDeclaredMethod("handleMenuClick", int.class, MenuSlideItem.class);
        click.setAccessible(true);
        click.invoke(menu(((FragmentActivity) walk.activity()).getSupportFragmentManager().getFragments()), 3, row);
        walk.settle();
        toMainScreen();
    }

    /** Taps each in turn (a view id, "text:..." or "back") as a finger does; fails when one is not on the screen. */
    private void tap(String... targets) throws Exception {
        for (String target : targets) {
            assertTrue(target + " not in " + walk.texts() + "; the fake got " + asked, walk.click(target));
        }
    }

    private void toMainScreen() throws Exception {
        while (!(walk.activity() instanceof MusicContentPagersActivity)) {
            walk.click("back");
        }
    }

    /** Types the words into the search page that is open, and searches (the keyboard's search key). */
    private void search(String words) throws Exception {
        EditText box = (EditText) shown(v -> v instanceof EditText);
        box.setText(words);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        walk.settle();
    }

    /** The first shown view of the screen and the windows over it that matches. */
    private static View shown(java.util.function.Predicate<View> match) {
        for (View root : ReflectionHelpers.<List<View>>callStaticMethod(AppWalk.class, "rootViews")) {
            View found = shown(root, match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View shown(View v, java.util.function.Predicate<View> match) {
        if (match.test(v) && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the shown row of that text lies on the screen within its list, and the list's pull layout keeps its footer ("Pull up to load more") below it. */
    private static boolean inPulledList(String text) {
        View row = shown(v -> v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText()));
        View list = row;
        while (!(list instanceof android.widget.ListView)) {
            list = (View) list.getParent();
        }
        Rect at = new Rect(), in = new Rect();
        View footer = shown((View) list.getParent(), v -> v instanceof android.widget.TextView && "Pull up to load more".contentEquals(((android.widget.TextView) v).getText()));
        return row.getGlobalVisibleRect(at) && list.getGlobalVisibleRect(in) && in.contains(at) && !footer.getGlobalVisibleRect(at);
    }

    private static void set(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The iHeartRadio sign-up form filled, the agreement ticked and sent. */
    private void signUpToIHeartRadio() throws Exception {
        int[] fields = {com.vifa.home.R.id.iheart_accont_edit, com.vifa.home.R.id.iheart_password_edit, com.vifa.home.R.id.et_zip_code, com.vifa.home.R.id.et_birth_year};
        String[] typed = {"ann@example.com", "secret1", "02134", "1990"};
        for (int i = 0; i < fields.length; i++) {
            int id = fields[i];
            ((EditText) shown(v -> v.getId() == id)).setText(typed[i]);
        }
        tap("cb_agree", "btn_sign_in");
    }

    /** The queue that the speaker was given to play, after the tap. */
    private String played() throws Exception {
        String queue = speaker.next("CreateQueue").arg("QueueContext");
        toMainScreen();
        return queue;
    }

    private static String stations(String... nameAndUrl) {
        StringBuilder xml = new StringBuilder("<ListOfItems>");
        for (int i = 0; i < nameAndUrl.length; i += 2) {
            xml.append("<Item><ItemType>Station</ItemType><StationId>").append(100 + i).append("</StationId><StationName>")
                    .append(nameAndUrl[i]).append("</StationName><StationUrl>").append(nameAndUrl[i + 1])
                    .append("</StationUrl><StationDesc>Radio</StationDesc><StationLocation>London</StationLocation></Item>");
        }
        return xml.append("</ListOfItems>").toString();
    }

    @Test
    public void vTunerSignsInBrowsesTwoLevelsSearchesAndPlaysOnTheSpeaker() throws Exception {
        set(com.galsaza.action.vtuner.VTunerUrls.class, "primaryBaseUrl", base + "vt/");
        set(com.galsaza.action.vtuner.VTunerUrls.class, "backupBaseUrl", base + "vt2/");
        web.put("loginXML.asp?token=0", "<EncryptedToken>tok42</EncryptedToken>");
        web.put("loginXML.asp?mac=tok42", "<ListOfItems><Item><ItemType>Dir</ItemType><Title>Genres</Title><UrlDir>$BASE/vt/genres</UrlDir></Item>"
                + "<Item><ItemType>Dir</ItemType><Title>Locations</Title><UrlDir>$BASE/vt/places</UrlDir></Item></ListOfItems>");
        web.put("/vt/genres", "<ListOfItems><Item><ItemType>Dir</ItemType><Title>Jazz</Title><UrlDir>$BASE/vt/jazz</UrlDir></Item></ListOfItems>");
        web.put("/vt/jazz", stations("Jazz FM", "http://stream.example/jazz.mp3", "Swing FM", "http://stream.example/swing.mp3"));
        web.put("Search.asp?sSearchtype=2&search=blues&mac=tok42", stations("Blues FM", "http://stream.example/blues.mp3"));

        openRow("vTuner");
        assertTrue(walk.texts().toString(), walk.shows("Genres") && walk.shows("Locations"));
        walk.click("text:Genres");
        walk.click("text:Jazz");
        assertTrue(walk.texts().toString(), walk.shows("Swing FM"));
        walk.click("text:Jazz FM");
        String queue = played();
        assertTrue(queue, queue.contains("<SourceName>vTuner</SourceName>") && queue.contains("http://stream.example/jazz.mp3"));

        openRow("vTuner");
        walk.click("vmore");
        assertTrue(walk.click("vearch_btn"));
        search("blues");
        walk.click("text:Blues FM");
        queue = played();
        assertTrue(queue, queue.contains("<ListName>Blues FM</ListName>") && queue.contains("http://stream.example/blues.mp3"));
    }

    @Test
    public void tuneInAsksTheSpeakerForItsLoginThenBrowsesAndPlaysOnTheSpeaker() throws Exception {
        com.galsaza.action.tune.model.TuneInConfig.BASE_URL = base;
        com.galsaza.action.tune.model.TuneInConfig.rootUrl = base + "Browse.ashx?render=json";
        com.galsaza.action.tune.model.TuneInConfig.SEARCH_URL = base + "Search.ashx?render=json&query=";
        web.put("Browse.ashx?id=g166", "{\"head\":{\"title\":\"Smooth Jazz\",\"status\":\"200\"},\"body\":[{\"element\":\"outline\",\"type\":\"audio\",\"text\":\"Jazz24\","
                + "\"URL\":\"$BASE/Tune.ashx?id=s34682\",\"guide_id\":\"s34682\",\"subtext\":\"Smooth and classic\"}]}");
        web.put("Browse.ashx", "{\"head\":{\"title\":\"Local\",\"status\":\"200\"},\"body\":[{\"element\":\"outline\",\"text\":\"Stations\",\"key\":\"stations\",\"children\":["
                + "{\"element\":\"outline\",\"type\":\"audio\",\"text\":\"City FM\",\"URL\":\"$BASE/Tune.ashx?id=s1\",\"guide_id\":\"s1\",\"subtext\":\"News\"}]},"
                + "{\"element\":\"outline\",\"type\":\"link\",\"text\":\"Smooth Jazz\",\"URL\":\"$BASE/Browse.ashx?id=g166\"}]}");
        web.put("Tune.ashx", "http://stream.example/jazz24.mp3\n");

        // new TuneIn (key 9) is listed only with FeatureFlags.supportNewTuneIn, off in this build (LocalMusicUtils.getAvailableItems)
        openUnlistedRow("newTuneIn", 9);
        assertEquals("newTuneIn", speaker.next("UserLogin").arg("QueueName"));
        assertTrue(walk.texts().toString(), walk.shows("City FM") && walk.shows("Smooth Jazz"));
        walk.click("text:Smooth Jazz");
        walk.click("text:Jazz24");
        String queue = played();
        assertTrue(queue, queue.contains("<SourceName>newTuneIn</SourceName>") && queue.contains(base + "Tune.ashx?id=s34682"));

        web.put("Search.ashx?render=json&query=blues", "{\"head\":{\"status\":\"200\"},\"body\":[{\"element\":\"outline\",\"type\":\"audio\","
                + "\"text\":\"Blues Radio\",\"URL\":\"$BASE/Tune.ashx?id=s77\",\"guide_id\":\"s77\",\"subtext\":\"Blues\"}]}");
        openUnlistedRow("newTuneIn", 9);
        tap("search_button");
        int before = asked.size();
        search("");
        assertEquals(before, asked.size());
        search("blues");
        tap("text:Blues Radio");
        queue = played();
        assertTrue(queue, queue.contains(base + "Tune.ashx?id=s77"));
    }

    @Test
    public void radioTunesBrowsesTwoLinksSearchesAndPlaysOnTheSpeaker() throws Exception {
        com.galsaza.action.tune.model.TuneInConfig.rootUrl = base + "Browse.ashx?render=json";
        com.galsaza.action.tune.model.TuneInConfig.SEARCH_URL = base + "Search.ashx?render=json&query=";
        web.put("Browse.ashx?id=c57943", "{\"head\":{\"title\":\"Music\",\"status\":\"200\"},\"body\":[{\"element\":\"outline\",\"type\":\"audio\","
                + "\"text\":\"Smooth FM\",\"URL\":\"$BASE/Tune.ashx?id=s5\",\"guide_id\":\"s5\",\"subtext\":\"Easy\"}]}");
        web.put("Browse.ashx?id=c57922", "{\"head\":{\"title\":\"Talk\",\"status\":\"200\"},\"body\":[{\"element\":\"outline\",\"type\":\"audio\","
                + "\"text\":\"News Talk\",\"URL\":\"$BASE/Tune.ashx?id=s6\",\"guide_id\":\"s6\",\"subtext\":\"News\"}]}");
        web.put("Browse.ashx", "{\"head\":{\"title\":\"TuneIn\",\"status\":\"200\"},\"body\":["
                + "{\"element\":\"outline\",\"type\":\"link\",\"text\":\"Music\",\"URL\":\"$BASE/Browse.ashx?id=c57943\"},"
                + "{\"element\":\"outline\",\"type\":\"link\",\"text\":\"Talk\",\"URL\":\"$BASE/Browse.ashx?id=c57922\"}]}");
        web.put("Search.ashx?render=json&query=jazz", "{\"head\":{\"status\":\"200\"},\"body\":[{\"element\":\"outline\",\"type\":\"audio\","
                + "\"text\":\"Jazz Club\",\"URL\":\"$BASE/Tune.ashx?id=s8\",\"guide_id\":\"s8\",\"subtext\":\"Jazz\"}]}");
        web.put("Tune.ashx?id=s5", "{\"body\":[{\"element\":\"audio\",\"url\":\"http://stream.example/smooth.mp3\"}]}");
        web.put("Tune.ashx?id=s8", "{\"body\":[{\"element\":\"audio\",\"url\":\"http://stream.example/jazzclub.mp3\"}]}");

        openRow("TuneIn");
        tap("text:Talk");
        assertTrue(walk.texts().toString(), walk.shows("News Talk"));
        openRow("TuneIn");
        tap("text:Music");
        tap("text:Smooth FM");
        String queue = played();
        assertTrue(queue, queue.contains("<SourceName>TuneIn</SourceName>") && queue.contains("http://stream.example/smooth.mp3"));

        openRow("TuneIn");
        tap("vmore");
        tap("vsearch_box");
        int before = asked.size();
        search(" ");
        assertEquals(before, asked.size());
        search("jazz");
        tap("text:Jazz Club");
        queue = played();
        assertTrue(queue, queue.contains("http://stream.example/jazzclub.mp3"));
    }

    /** Words with an ampersand are searched as they are typed: the query carries them encoded. */
    @Test
    public void radioTunesSearchKeepsAnAmpersandInTheQuery() throws Exception {
        com.galsaza.action.tune.model.TuneInConfig.rootUrl = base + "Browse.ashx?render=json";
        com.galsaza.action.tune.model.TuneInConfig.SEARCH_URL = base + "Search.ashx?render=json&query=";
        web.put("Browse.ashx", "{\"head\":{\"title\":\"TuneIn\",\"status\":\"200\"},\"body\":[]}");
        web.put("Search.ashx?render=json&query=rock%20%26%20roll&", "{\"head\":{\"status\":\"200\"},\"body\":[{\"element\":\"outline\",\"type\":\"audio\","
                + "\"text\":\"Rock Club\",\"URL\":\"$BASE/Tune.ashx?id=s9\",\"guide_id\":\"s9\",\"subtext\":\"Rock\"}]}");
        web.put("Tune.ashx?id=s9", "{\"body\":[{\"element\":\"audio\",\"url\":\"http://stream.example/rockclub.mp3\"}]}");

        openRow("TuneIn");
        tap("vmore");
        tap("vsearch_box");
        search("rock & roll");
        tap("text:Rock Club");
        String queue = played();
        assertTrue(queue, queue.contains("http://stream.example/rockclub.mp3"));
    }

    /** A sections page that the system makes anew from its saved state (after the app was killed) shows its sections again. */
    @Test
    public void radioTunesSectionsPageMadeAnewFromItsSavedStateShowsItsSections() throws Exception {
        com.galsaza.action.tune.model.TuneInConfig.rootUrl = base + "Browse.ashx?render=json";
        web.put("Browse.ashx?id=c57943", "{\"head\":{\"title\":\"Music\",\"status\":\"200\"},\"body\":[{\"element\":\"outline\",\"text\":\"Stations\",\"children\":["
                + "{\"element\":\"outline\",\"type\":\"audio\",\"text\":\"Smooth FM\",\"URL\":\"$BASE/Tune.ashx?id=s5\",\"guide_id\":\"s5\"}]}]}");
        web.put("Browse.ashx", "{\"head\":{\"title\":\"TuneIn\",\"status\":\"200\"},\"body\":["
                + "{\"element\":\"outline\",\"type\":\"link\",\"text\":\"Music\",\"URL\":\"$BASE/Browse.ashx?id=c57943\"}]}");

        openRow("TuneIn");
        tap("text:Music", "text:Stations");
        assertTrue(walk.texts().toString(), walk.shows("Smooth FM"));
        androidx.fragment.app.FragmentManager fm = ((FragmentActivity) walk.activity()).getSupportFragmentManager();
        Fragment again = new com.galsaza.view.pagesmsccontent.radiotune.FragTabRadioTuneLinks();
        again.setInitialSavedState(fm.saveFragmentInstanceState(fm.findFragmentById(com.vifa.home.R.id.vfrag)));
        tap("back");
        FragmentUtils.addFragment((FragmentActivity) walk.activity(), com.vifa.home.R.id.vfrag, again, true);
        walk.settle();
        assertTrue(walk.texts().toString(), walk.shows("Smooth FM"));
    }

    private static String radioNet(String... nameAndUrl) {
        StringBuilder json = new StringBuilder("{\"totalCount\":" + nameAndUrl.length / 2 + ",\"playables\":[");
        for (int i = 0; i < nameAndUrl.length; i += 2) {
            json.append(i == 0 ? "" : ",").append("{\"id\":\"st").append(i).append("\",\"type\":\"STATION\",\"name\":\"")
                    .append(nameAndUrl[i]).append("\",\"city\":\"Hamburg\",\"streamUrl\":\"").append(nameAndUrl[i + 1]).append("\"}");
        }
        return json.append("]}").toString();
    }

    @Test
    public void radioNetBrowsesTopListAndGenreSearchesAndPlaysOnTheSpeaker() throws Exception {
        com.galsaza.view.pagesmsccontent.radionet.RadioNetLoader.urlTemplate = base + "rn/%s/";
        web.put("/stations/top", radioNet("Alster Radio", "http://stream.example/alster.mp3", "Radio Hamburg", "http://stream.example/hamburg.mp3"));
        web.put("/categories?category=_genre", "{\"categories\":[{\"systemEnglish\":\"Jazz\",\"name\":\"Jazz\",\"count\":1}]}");
        // the genre's page 1 as a server pages it: a later page holds nothing
        web.put("/stations/bycategory?category=_genre&value=Jazz&sorttype=rank&pageindex=1",
                radioNet("Jazz Lounge", "http://stream.example/lounge.mp3", "Jazz Cellar", "http://stream.example/cellar.mp3"));
        web.put("/stations/bycategory?category=_genre&value=Jazz", radioNet());
        web.put("/search/stations?query=rock", radioNet("Rock Antenne", "http://stream.example/rock.mp3"));

        openRow("radio.net");
        assertTrue(asked.toString(), asked.get(0).contains("/rn/") && asked.get(0).contains("user/anonymous"));
        tap("text:Top 100");
        assertTrue(walk.texts().toString(), walk.shows("Alster Radio") && walk.shows("Radio Hamburg"));
        tap("text:Radio Hamburg");
        tap("vplay");
        String queue = played();
        assertTrue(queue, queue.contains("<SourceName>RadioNet</SourceName>") && queue.contains("http://stream.example/hamburg.mp3"));

        set(com.galsaza.action.tidal.TidalApi.class, "BASE_URL", base + "tidal/");
        web.put("/podcasts?sorttype", "{\"playables\":[{\"id\":\"pc1\",\"type\":\"PODCAST\",\"name\":\"Harbour Talk\",\"streamUrl\":\"http://stream.example/harbour.xml\"}]}");
        web.put("/podcast/episodes", "{\"episodes\":[{\"id\":\"ep1\",\"type\":\"EPISODE\",\"title\":\"Harbour Talk 1\",\"url\":\"http://stream.example/harbour1.mp3\"}]}");
        openRow("radio.net");
        tap("text:Podcasts", "text:Most heard", "text:Harbour Talk");
        assertTrue(walk.texts().toString(), walk.shows("Harbour Talk 1"));
        tap("vplay");
        queue = played();
        assertTrue(queue, queue.contains("http://stream.example/harbour.xml"));

        openRow("radio.net");
        tap("text:Genres");
        assertEquals(walk.texts().toString(), 1, java.util.Collections.frequency(walk.texts(), "Jazz"));
        tap("text:Jazz");
        assertTrue(walk.texts().toString(), walk.shows("Jazz Lounge") && inPulledList("Jazz Lounge"));
        assertEquals(walk.texts().toString(), 1, java.util.Collections.frequency(walk.texts(), "Jazz Lounge"));

        openRow("radio.net");
        tap("vmore");
        tap("vsearch_box");
        int before = asked.size();
        search("  ");
        assertEquals(before, asked.size());
        search("rock");
        tap("text:Rock Antenne");
        tap("vplay");
        queue = played();
        assertTrue(queue, queue.contains("http://stream.example/rock.mp3"));
    }

    @Test
    public void radioNetMyRadioOpensTheFavouriteStations() throws Exception {
        com.galsaza.view.pagesmsccontent.radionet.RadioNetLoader.urlTemplate = base + "rn/%s/";
        web.put("/user/favorites", radioNet("Harbour FM", "http://stream.example/harbourfm.mp3"));
        openRow("radio.net");
        tap("text:My Radio", "text:Stations");
        assertTrue(walk.texts().toString(), walk.shows("Harbour FM"));
        assertFalse(walk.texts().toString(), walk.shows("You haven't added any stations yet."));
        assertTrue(inPulledList("Harbour FM"));
    }

    // The radio.net sign-in that the app keeps (for the sign-in again on start): the password is not kept as typed, and reads back as typed.
    @Test
    public void radioNetKeepsThePasswordUnreadableAndReadsItBack() throws Exception {
        RadioNetSettings.saveRadioNetCredentials(WAApplication.instance, "ann@example.com", "harbour42");
        assertFalse(WAApplication.instance.getSharedPreferences("radionetconfig", 0).getString("password", "").contains("harbour42"));
        assertEquals("harbour42", RadioNetSettings.getRadioNetCredentials(WAApplication.instance).get("password"));
    }

    // The A-Z tab of the podcasts keeps its own rows when the user leaves the app and comes back.
    @Test
    public void radioNetPodcastsAToZKeepsItsRowsWhenTheUserComesBack() throws Exception {
        com.galsaza.view.pagesmsccontent.radionet.RadioNetLoader.urlTemplate = base + "rn/%s/";
        web.put("/podcasts?sorttype=rank", "{\"playables\":[{\"id\":\"pc1\",\"type\":\"PODCAST\",\"name\":\"Harbour Talk\"}]}");
        web.put("/podcasts?sorttype=name", "{\"playables\":[{\"id\":\"pc2\",\"type\":\"PODCAST\",\"name\":\"Alpine Hour\"}]}");
        openRow("radio.net");
        tap("text:Podcasts", "text:Most heard", "text:A-Z");
        walk.leaveAndComeBack();
        assertTrue(walk.texts().toString(), walk.shows("Alpine Hour") && !walk.shows("Harbour Talk"));
    }

    // A station that plays, saved to key 2 from the play view's More, then another queue played: the key plays the station.
    @Test
    public void aRadioNetStationSavedToAKeyFromTheMoreSheetPlaysFromIt() throws Exception {
        com.galsaza.view.pagesmsccontent.radionet.RadioNetLoader.urlTemplate = base + "rn/%s/";
        web.put("/stations/top", radioNet("Fjord Swing", "http://stream.example/fjord.mp3"));
        openRow("radio.net");
        tap("text:Top 100", "text:Fjord Swing", "vplay");
        played();
        tap("back", "text:Kitchen", "vsong_more", "text:Preset", "text:2");
        walk.await(() -> speaker.keyMapping().contains("<Key2><Name>Fjord Swing_#~"), 30000);
        speaker.playQueue("StandInQueue", 1);
        tap("back", "text:left_page", "text:See All", "text:Fjord Swing");
        walk.await(() -> speaker.currentQueue().startsWith("Fjord Swing_#~") && "PLAYING".equals(speaker.transportState()), 30000);
        assertEquals("http://stream.example/fjord.mp3", speaker.track().url);
    }

    @Test
    public void qqFmBrowsesCategoriesAndAlbumsAndPlaysAShowOnTheSpeaker() throws Exception {
        com.galsaza.view.pagesmsccontent.qqfmlib.api.QQFMApi.BASE_URL = base + "qq/";
        web.put("category/list?category_id=0", "{\"ret\":0,\"category_list\":[{\"category_id\":\"7\",\"category_name\":\"Stories\"},"
                + "{\"category_id\":\"8\",\"category_name\":\"News\"}]}");
        web.put("album/list?category_id=7", "{\"ret\":0,\"album_list\":[{\"album_id\":\"a1\",\"album_name\":\"Night Tales\",\"album_desc\":\"Tales\"}]}");
        web.put("show/list?album_id=a1", "{\"ret\":0,\"show_list\":[{\"show_id\":\"s1\",\"show_name\":\"The Fox\",\"play_url\":{\"medium\":\"http://stream.example/fox.m4a\"}},"
                + "{\"show_id\":\"s2\",\"show_name\":\"The Owl\",\"play_url\":{\"medium\":\"http://stream.example/owl.m4a\"}}]}");

        // off by default on a phone that isn't in Chinese: switched on under the menu's "Add More Services", then tapped in the menu;
        // the page's feedback row opens "send us feedback" on the way
        tap("text:left_page", "text:Add More Services", "text:Send us feedback");
        assertEquals("ContainerActivity", walk.activity().getClass().getSimpleName());
        tap("back", "text:QQ FM", "back");
        openRow("QQ FM");
        assertTrue(walk.texts().toString(), walk.shows("Stories") && walk.shows("News"));
        tap("text:Stories", "text:Night Tales");
        assertTrue(walk.texts().toString(), walk.shows("The Fox"));
        tap("text:The Owl");
        String queue = played();
        assertTrue(queue, queue.contains("<SourceName>QQFM</SourceName>") && queue.contains("http://stream.example/owl.m4a"));
    }

    @Test
    public void pandoraSignsInThroughTheSpeakerAndPlaysAStationOnIt() throws Exception {
        speaker.addQueue("Jazz Radio", "Pandora", "So What", "Miles Davis", "Kind of Blue", 562);

        openRow("Pandora");
        assertTrue(walk.texts().toString(), walk.shows("Sign In"));
        tap("pandora_login");
        assertEquals("Please enter your email", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) shown(v -> v.getId() == com.vifa.home.R.id.pandora_user_name)).setText("ann@example.com");
        ((EditText) shown(v -> v.getId() == com.vifa.home.R.id.pandora_password)).setText("secret");
        tap("pandora_login");
        walk.await(() -> walk.shows("Jazz Radio"), 30000);
        assertEquals("ann@example.com", speaker.queue("Pandora").info.get("Login_username"));
        tap("text:Jazz Radio");
        assertEquals("Jazz Radio", speaker.currentQueue());
    }

    @Test
    public void iHeartRadioSignsInThroughTheSpeakerBrowsesLiveRadioAndPlaysOnIt() throws Exception {
        com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioUrls.BASE_URL = base.substring(0, base.length() - 1);
        web.put("/api/v2/content/markets", "{\"hits\":[{\"id\":\"159\",\"name\":\"Boston, MA\"},{\"id\":\"160\",\"name\":\"Chicago, IL\"}]}");
        web.put("/api/v2/content/liveStations?limit=100&marketName=Boston", "{\"hits\":[{\"id\":\"1469\",\"name\":\"Kiss 108\",\"description\":\"Hits\"},"
                + "{\"id\":\"1477\",\"name\":\"Jam 94\",\"description\":\"Hip hop\"},{\"id\":\"1481\",\"name\":\"Mesa Mix\",\"description\":\"Latin\"}]}");
        // what iHeartRadio gives the speaker for the account it signs in (the play view's favourites need both)
        speaker.account("iHeartRadio", "\"profileId\":\"ann@example.com\",\"sessionId\":\"s-1\"");
        // a station's answer gives its stream, which the speaker then reports as its track
        web.put("/api/v2/content/liveStations/1481", "{\"hits\":[{\"id\":\"1481\",\"name\":\"Mesa Mix\",\"url\":\"http://stream.example/mesa.aac\"}]}");
        web.put("/api/v2/content/liveStations/1477", "{\"hits\":[{\"id\":\"1477\",\"name\":\"Jam 94\",\"url\":\"http://stream.example/jam.aac\"}]}");

        web.put("/api/v1/account/createUser", "{\"errors\":[{\"message\":\"That email already has an account\"}]}");

        openRow("iHeartRadio");
        // signing up first: the form filled, the agreement box (the page scrolls to it) ticked; the service refuses
        tap("btn_sign_in");
        signUpToIHeartRadio();
        assertTrue(asked.toString(), asked.stream().anyMatch(p -> p.startsWith("/api/v1/account/createUser")));
        assertTrue(walk.texts().toString(), walk.shows("That email already has an account"));
        tap("text:OK", "vback", "text:Have an account? Log in");
        ((EditText) shown(v -> v.getId() == com.vifa.home.R.id.iheart_accont_edit)).setText("ann");
        tap("btn_iheart_login");
        assertTrue(walk.texts().toString(), walk.shows("Invalid Email Address"));
        tap("back");
        ((EditText) shown(v -> v.getId() == com.vifa.home.R.id.iheart_accont_edit)).setText("ann@example.com");
        EditText password = (EditText) shown(v -> v.getId() == com.vifa.home.R.id.iheart_password_edit);
        password.setText("secret1");
        // the password is masked as typed (the page's toggle shows it)
        assertTrue(password.getTransformationMethod() instanceof android.text.method.PasswordTransformationMethod);
        tap("btn_iheart_login");
        assertEquals("ann@example.com", speaker.login("iHeartRadio"));
        // the slide menu opens over the page; a tap on its dimmed rest closes it again
        tap("viv_slidemenu");
        assertTrue(walk.texts().toString(), walk.shows("Custom Radio"));
        tap("layout_slide_menu");
        assertFalse(walk.texts().toString(), walk.shows("Custom Radio"));
        tap("viv_slidemenu", "text:Live Radio");
        assertTrue(walk.texts().toString(), walk.shows("Boston, MA") && walk.shows("Kiss 108"));
        tap("text:Mesa Mix");
        String queue = played();
        assertTrue(queue, queue.contains("<SourceName>iHeartRadio</SourceName>") && queue.contains("/api/v2/content/liveStations/1481"));
        // the speaker's row opens iHeartRadio's play view, its station read from what the speaker plays; pause reaches the speaker, the heart adds that station
        tap("text:Kitchen");
        Fragment page = ((FragmentActivity) walk.activity()).getSupportFragmentManager().findFragmentById(com.vifa.home.R.id.playcontrol_container);
        assertEquals(com.galsaza.view.pagesmsccenter.IHeartRadioPlayViewFragment.class, page.getChildFragmentManager().findFragmentById(com.vifa.home.R.id.vplay_container).getClass());
        assertTrue(walk.texts().toString(), walk.shows("Mesa Mix"));
        // a live station: its time reads Live once the play view has the queue that the app gave the speaker
        walk.await(() -> walk.shows("Live"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Live"));
        // laid out as a page: play and the heart side by side, each a finger's size
        View play = walk.activity().findViewById(com.vifa.home.R.id.vsong_play), heart = walk.activity().findViewById(com.vifa.home.R.id.vfavorite);
        assertTrue(play.getHeight() + " px", play.getHeight() >= 40 && heart.getHeight() == play.getHeight() && heart.getParent() == play.getParent());
        tap("vsong_play");
        assertEquals("PAUSED_PLAYBACK", speaker.transportState());
        tap("vfavorite");
        walk.await(() -> asked.stream().anyMatch(p -> p.matches("/api/v1/profile/.*/favorites")), 30000);
        String body = "";
        while (!body.startsWith("type=")) {
            body = server.takeRequest(5, java.util.concurrent.TimeUnit.SECONDS).getBody().readUtf8();
        }
        assertEquals("type=LR&id=1481", body);
        // back on Live Radio, the second station plays
        toMainScreen();
        tap("text:Jam 94");
        assertTrue(played().contains("/api/v2/content/liveStations/1477"));
        assertEquals("Jam 94 PLAYING", speaker.currentQueue() + " " + speaker.transportState());
        // its view's heart adds Jam 94, the station that the speaker's queue names, once the view has that queue
        tap("text:Kitchen");
        walk.await(() -> WAApplication.instance.currentQueue != null && WAApplication.instance.currentQueue.getSearch_url().contains("1477"), 30000);
        tap("vfavorite");
        body = "";
        while (!body.startsWith("type=")) {
            body = server.takeRequest(30, java.util.concurrent.TimeUnit.SECONDS).getBody().readUtf8();
        }
        assertEquals("type=LR&id=1477", body);
    }

    @Test
    public void iHeartRadioSignUpSaysWhenTheSpeakerCannotSignTheNewAccountIn() throws Exception {
        com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioUrls.BASE_URL = base.substring(0, base.length() - 1);
        web.put("/api/v1/account/createUser", "{\"success\":true}");
        openRow("iHeartRadio");
        tap("btn_sign_in");
        // the account is made; the speaker then refuses to sign it in
        speaker.refuse("UserLogin");
        signUpToIHeartRadio();
        walk.await(() -> walk.shows("Login failed"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Login failed"));
    }

    @Test
    public void iHeartRadioPlaysAFavouriteStationSeededByASongFromMyStations() throws Exception {
        com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioUrls.BASE_URL = base.substring(0, base.length() - 1);
        speaker.account("iHeartRadio", "\"profileId\":\"ann@example.com\",\"sessionId\":\"s-1\"");
        // a custom station seeded by a song plays by the song's id, not by its artist's
        web.put("/favorites?limit", "{\"hits\":[{\"id\":\"f1\",\"name\":\"Hello Radio\",\"description\":\"Adele\",\"type\":\"CR\","
                + "\"subType\":\"TRACK\",\"artistId\":\"a5\",\"trackId\":\"t77\"}]}");
        openRow("iHeartRadio");
        tap("text:Have an account? Log in");
        ((EditText) shown(v -> v.getId() == com.vifa.home.R.id.iheart_accont_edit)).setText("ann@example.com");
        ((EditText) shown(v -> v.getId() == com.vifa.home.R.id.iheart_password_edit)).setText("secret1");
        tap("btn_iheart_login", "text:My Stations", "text:Hello Radio");
        String queue = played();
        assertTrue(queue, queue.contains("type=CR") && queue.contains("Id=t77"));
    }

    @Test
    public void iHeartRadioLoadsAnArtistsStreamByTheFavouriteOfItsName() throws Exception {
        com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioUrls.BASE_URL = base.substring(0, base.length() - 1);
        speaker.account("iHeartRadio", "\"profileId\":\"ann@example.com\",\"sessionId\":\"s-1\"");
        web.put("/favorites?limit", "{\"hits\":[{\"id\":\"s9\",\"name\":\"Adele\",\"type\":\"ARTIST\"}]}");
        // the favourites that an earlier test's speaker left in the app's cache are not this account's
        ReflectionHelpers.<Map<?, ?>>getStaticField(com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction.class, "favorites").clear();
        openRow("iHeartRadio");
        tap("text:Have an account? Log in");
        ((EditText) shown(v -> v.getId() == com.vifa.home.R.id.iheart_accont_edit)).setText("ann@example.com");
        ((EditText) shown(v -> v.getId() == com.vifa.home.R.id.iheart_password_edit)).setText("secret1");
        tap("btn_iheart_login", "text:My Stations");
        walk.await(() -> com.galsaza.action.newiheartradio.newiheartradio_test.IHeartRadioRequestAction.getCachedFavorites("").stream().anyMatch(f -> "s9".equals(f.id)), 30000);
        // a searched artist's stream is that of the favourite station of the artist's name
        com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem artist = new com.galsaza.action.lpmsdblib.bean.iheartradio.LPiHeartPlayItem();
        artist.setItemRealName("SearchArtistItem");
        artist.setRealItemJson("{\"id\":\"a5\",\"name\":\"Adele\"}");
        com.galsaza.action.iheartradio.IHeartRadioPlayHelper.INSTANCE.loadStreamUrl(artist, null);
        walk.await(() -> asked.stream().anyMatch(p -> p.contains("/api/v2/playback/streams")), 30000);
        assertTrue(asked.toString(), asked.stream().anyMatch(p -> p.contains("/api/v2/playback/streams?stationId=s9&")));
    }

    @Test
    public void qingTingWithoutItsHostAndKeyShowsItsSearchFailing() throws Exception {
        // QingTing FM (key 14) is never listed: LocalMusicUtils.listServices removes it for every speaker
        openUnlistedRow("Qingtingfm", 14);
        assertTrue(walk.texts().toString(), walk.shows("Station") && walk.shows("Favorite"));
        tap("vmore");
        search("news");
        assertTrue(walk.texts().toString(), walk.shows("NO Result"));
        assertTrue(asked.toString(), asked.isEmpty());
    }

    @Test
    public void ximalayaWithoutItsKeysShowsItsEmptyPage() throws Exception {
        com.galsaza.action.ximalaya.XimalayaActions.HOST = base + "xmly";
        web.put("/xmly/", "{\"error_no\":206,\"error_code\":\"206\",\"error_desc\":\"app_key is invalid\"}");
        // Ximalaya (key 15) is never listed: LocalMusicUtils.listServices removes it for every speaker
        openUnlistedRow("Ximalaya", 15);
        assertTrue(asked.toString(), asked.get(0).contains("app_key=&"));
        assertTrue(walk.texts().toString(), walk.shows("Categories") && walk.shows("Live") && walk.shows("No search result"));
    }

    @Test
    public void spotifyShowsItsInstructionsWithoutAlexasLinkOnASpeakerWithoutAlexa() throws Exception {
        tap("text:left_page", "text:Spotify");
        assertTrue(walk.texts().toString(), walk.shows("Ready to play some music?") && walk.shows("GET SPOTIFY FREE"));
        assertTrue(walk.texts().toString(), !walk.shows("Link Spotify"));
    }

    @Test
    public void duerOsSignsInThroughBaidusPageAndTheSpeakerTakesTheTokens() throws Exception {
        com.galsaza.view.pagesmsccontent.dueros.DuerosAccount.OAUTH_BASE = base + "baidu/";
        web.put("/baidu/token", "{\"access_token\":\"bd.at1\",\"refresh_token\":\"bd.rt1\",\"token_type\":\"bearer\",\"expires_in\":\"3600\"}");
        // the sign-in page's spinner turns without end: frames only as the clock moves, or idling never ends
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        tap("text:left_page", "text:Voice");
        walk.await(() -> walk.shows("Your speaker supports Voice"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Your speaker supports Voice"));
        tap("text:Login");
        android.webkit.WebView page = (android.webkit.WebView) shown(v -> v instanceof android.webkit.WebView);
        String authorize = org.robolectric.Shadows.shadowOf(page).getLastLoadedUrl();
        assertTrue(authorize, authorize.startsWith(base + "baidu/authorize?client_id=amzn1.application-oa2-client.standin&")
                && authorize.endsWith("redirect_uri=https://stand-in.example/alexa/auth"));
        // the person signs in on that page: it hands the browser back to the redirect address with a code
        page.getWebViewClient().shouldOverrideUrlLoading(page, "https://stand-in.example/alexa/auth?code=c42");
        walk.await(() -> speaker.setting("AmazonAccessToken") != null, 30000);
        assertEquals("bd.at1:bd.rt1", speaker.setting("AmazonAccessToken"));
        assertTrue(asked.toString(), asked.contains("/baidu/token"));
        // signed in: the tips of the next step, whose Next a finger reaches and which leads to the last tips
        walk.await(() -> walk.shows("Next"), 30000);
        assertTrue(walk.texts().toString(), walk.click("vbtn1"));
        assertTrue(((FragmentActivity) walk.activity()).getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof com.galsaza.view.pagesmsccontent.baiduvoice.view.FragDuerosNearSuccess_Tips2 && f.isVisible()));
        // its Next shows the device tab, whose speaker's menu button a finger reaches; the menu tab too
        assertTrue(walk.texts().toString(), walk.click("vbtn1") && walk.click("vdev_setting") && walk.click("back"));
        tap("text:left_page", "text:Voice");
        walk.await(() -> walk.shows("Logout"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Signed in") && walk.shows("Logout"));
        // the back key leaves the page: the menu beneath shows again
        walk.click("back");
        assertTrue(walk.texts().toString(), !walk.shows("Logout") && walk.shows("Voice"));
    }

    @Test
    public void duerOsSignInShowsItsFailurePageWhenBaiduAnswersNoToken() throws Exception {
        com.galsaza.view.pagesmsccontent.dueros.DuerosAccount.OAUTH_BASE = base + "baidu/";
        // Baidu's token address answers a page that is no JSON: the sign-in retries, then shows its failure page
        web.put("/baidu/token", "<html>Service unavailable</html>");
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        tap("text:left_page", "text:Voice");
        walk.await(() -> walk.shows("Login"), 30000);
        tap("text:Login");
        android.webkit.WebView page = (android.webkit.WebView) shown(v -> v instanceof android.webkit.WebView);
        page.getWebViewClient().shouldOverrideUrlLoading(page, "https://stand-in.example/alexa/auth?code=c42");
        walk.await(() -> walk.shows("Landing timeout"), 30000);
        assertTrue(walk.texts().toString(), walk.shows("Landing timeout") && walk.shows("Retry"));
        assertEquals(null, speaker.setting("AmazonAccessToken"));
    }

    /** Does the browser's part for the sign-in page that the web view loaded: follows it to its redirect and hands that to the page's client. */
    private void browse(android.webkit.WebView web) throws Exception {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(org.robolectric.Shadows.shadowOf(web).getLastLoadedUrl()).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        web.getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location"));
        walk.settle();
    }

    @Test
    public void alexaSignsInWithLoginWithAmazonAndItsSettingsChangeTheSpeaker() throws Exception {
        com.standin.lwa.LwaStandIn lwa = new com.standin.lwa.LwaStandIn().start();
        com.galsaza.action.amazon.AmazonLoginApi.LWA_HOST = lwa.host();
        com.galsaza.action.amazon.AmazonLoginApi.LWA_TOKEN_URL = lwa.tokenUrl();
        config.FeatureFlags.alexaEnabled = true;
        // the signing-in page's spinner turns without end: frames only as the clock moves, or idling never ends
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        try {
            openRow("Amazon Alexa");
            tap("text:Sign in with Amazon");
            // the sign-in page: its title in the header, no stray 'Please wait' (vlayout, which the code hides)
            assertTrue(walk.texts().toString(), walk.shows("Amazon Login") && !walk.shows("Please wait"));
            browse((android.webkit.WebView) shown(v -> v instanceof android.webkit.WebView));
            walk.await(() -> speaker.setting("AmazonAccessToken") != null, 30000);
            String token = speaker.setting("AmazonAccessToken");
            assertTrue(token, token != null && lwa.tokens.containsKey(token.substring(0, token.indexOf(':'))));
            // signed in: Alexa is ready, and Next (a finger reaches it) shows what to ask Alexa
            walk.await(() -> walk.shows("Alexa is ready"), 30000);
            assertTrue(walk.texts().toString(), walk.click("vbtn1"));
            assertTrue(walk.texts().toString(), walk.shows("Here are some of the many things you can ask Alexa:"));

            // its settings icon (the page scrolls to it) opens Alexa's settings
            assertTrue(walk.texts().toString(), walk.click("alexa_setting"));
            assertTrue(walk.texts().toString(), walk.shows("Language") && walk.shows("Amazon Account"));
            tap("text:Language");
            assertTrue(walk.texts().toString(), walk.shows("English") && walk.shows("United Kingdom"));
            tap("back", "text:Amazon Account");
            assertTrue(walk.texts().toString(), walk.texts().toString().contains("You have logged into Amazon Alexa."));
            tap("vbtn_next", "text:Sign Out");
            assertTrue(walk.texts().toString(), walk.shows("Sign in with Amazon"));
            assertEquals(null, speaker.setting("AmazonAccessToken"));
            // back on the main screen, the last page's Next shows the device tab: its speaker's menu button and the menu tab are reached
            toMainScreen();
            assertTrue(walk.texts().toString(), walk.click("vbtn2") && walk.click("vdev_setting") && walk.click("back"));
            assertTrue(walk.texts().toString(), walk.click("text:left_page"));
        } finally {
            config.FeatureFlags.alexaEnabled = false;
            lwa.stop();
        }
    }
}
