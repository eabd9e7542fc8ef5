package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galsaza.model.MenuSlideItem;
import com.galsaza.start.AppWalk;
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
 * web API is a local fake (its host setting points there); its row of the music menu is tapped as
 * the menu does (FragMenuContentLT's click on a row of that type: the speaker's rows are not
 * listed by the menu yet), then its pages browse, search and play on the speaker.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RadioServicesTest {

    /** Path fragment to answer; the first that the request's path holds answers it. */
    private final Map<String, String> web = new LinkedHashMap<>();
    private MockWebServer server;
    private String base;
    private AppWalk walk;
    private SpeakerStandIn speaker;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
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
        walk = AppWalk.start("Kitchen");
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

    /** Taps the menu row of that type and key, and comes back to the main screen from the play view the tap may open. */
    private void openRow(String type, int key) throws Exception {
        MenuSlideItem row = new MenuSlideItem(type, type);
        row.Key = key;
        Method click = FragMenuContentLT.class.getDeclaredMethod("handleMenuClick", int.class, MenuSlideItem.class);
        click.setAccessible(true);
        click.invoke(menu(((FragmentActivity) walk.activity()).getSupportFragmentManager().getFragments()), 3, row);
        walk.settle();
        toMainScreen();
    }

    private void toMainScreen() throws Exception {
        while (!(walk.activity() instanceof MusicContentPagersActivity)) {
            walk.click("back");
        }
    }

    /** Types the words into the search page that is open, and searches (the keyboard's search key). */
    private void search(String words) throws Exception {
        EditText box = null;
        for (View root : ReflectionHelpers.<List<View>>callStaticMethod(AppWalk.class, "rootViews")) {
            box = box != null ? box : editText(root);
        }
        box.setText(words);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        walk.settle();
    }

    private static EditText editText(View v) {
        if (v instanceof EditText && v.isShown()) {
            return (EditText) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) v).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void set(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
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

        openRow("vTuner", 25);
        assertTrue(walk.texts().toString(), walk.shows("Genres") && walk.shows("Locations"));
        walk.click("text:Genres");
        walk.click("text:Jazz");
        assertTrue(walk.texts().toString(), walk.shows("Swing FM"));
        walk.click("text:Jazz FM");
        String queue = played();
        assertTrue(queue, queue.contains("<SourceName>vTuner</SourceName>") && queue.contains("http://stream.example/jazz.mp3"));

        openRow("vTuner", 25);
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

        openRow("newTuneIn", 9);
        assertEquals("newTuneIn", speaker.next("UserLogin").arg("QueueName"));
        assertTrue(walk.texts().toString(), walk.shows("City FM") && walk.shows("Smooth Jazz"));
        walk.click("text:Smooth Jazz");
        walk.click("text:Jazz24");
        String queue = played();
        assertTrue(queue, queue.contains("<SourceName>newTuneIn</SourceName>") && queue.contains(base + "Tune.ashx?id=s34682"));
    }
}
