package com.galsaza.view.pagesmsccontent;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.galsaza.model.MenuSlideItem;
import com.galsaza.start.AppWalk;
import com.vifa.home.R;
import com.standin.speaker.SpeakerStandIn;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

/**
 * A music service walked as a person uses it: the Kitchen speaker stand-in selected on the main
 * screen, the service opened from the main screen's music menu, and the service's web API on a
 * local fake (its answers by path, "W/" in them standing for the fake's own address).
 */
public final class ServiceWalk {

    public final AppWalk walk;
    public final SpeakerStandIn speaker;
    public final MockWebServer web = new MockWebServer();
    /** The paths (with their queries) the fake was asked for, in order. */
    public final List<String> asked = new CopyOnWriteArrayList<>();
    private final Map<String, String> answers = new ConcurrentHashMap<>();

    private ServiceWalk(AppWalk walk) {
        this.walk = walk;
        this.speaker = walk.speaker("Kitchen");
    }

    public static ServiceWalk start() throws Exception {
        return start(new SpeakerStandIn("Kitchen"));
    }

    /** As start(), with the Kitchen stand-in that the test has set up (what it reports when found). */
    public static ServiceWalk start(SpeakerStandIn kitchen) throws Exception {
        ServiceWalk s = on(AppWalk.start(Boolean.getBoolean("walk.print"), kitchen));
        // the speaker is chosen in the device list (its play view opens), the main screen comes back
        // and its first tab (the music menu) is tapped
        s.walk.click("text:Kitchen");
        s.walk.click("back");
        s.walk.click("text:left_page");
        return s;
    }

    /** The web fake beside a walk that a test has started (its Kitchen speaker), where the test stands. */
    public static ServiceWalk on(AppWalk walk) throws Exception {
        ServiceWalk s = new ServiceWalk(walk);
        s.web.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                s.asked.add(path);
                String best = null;
                for (String prefix : s.answers.keySet()) {
                    if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                        best = prefix;
                    }
                }
                return best == null ? new MockResponse().setResponseCode(404)
                        : new MockResponse().setBody(s.answers.get(best).replace("W/", s.url("/")));
            }
        });
        s.web.start();
        return s;
    }

    public String url(String path) {
        return web.url(path).toString();
    }

    /** The fake answers each path that begins with prefix with this body. */
    public ServiceWalk answer(String prefix, String body) {
        answers.put(prefix, body);
        return this;
    }

    /** Whether the fake was asked for a path that begins with prefix. */
    public boolean wasAsked(String prefix) {
        for (String path : asked) {
            if (path.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Taps the service's row of the main screen's music menu. The menu lists a service when the
     * speaker offers it; until it does, the row (type and key as the menu builds
     * them) is put in the menu's list first, so that the tap goes the row's own way.
     */
    public void open(String title, String type, int key) throws Exception {
        FragMenuContentLT menu = find(((FragmentActivity) walk.activity()).getSupportFragmentManager(), FragMenuContentLT.class);
        List<MenuSlideItem> items = menu.menuAdapter.getMenuItems();
        int listed = items.size();
        for (int i = items.size() - 1; i >= 0; i--) {
            listed = type.equals(items.get(i).type) ? i : listed;
        }
        if (listed == items.size()) {
            MenuSlideItem row = new MenuSlideItem(title, type);
            row.Key = key;
            items.add(row);
            menu.recyclerAdapter.notifyDataSetChanged();
        }
        // scrolled to (the adapter's rows end with the menu's items), as a person would
        menu.menuList.scrollToPosition(menu.recyclerAdapter.getItemCount() - items.size() + listed);
        walk.idle();
        walk.click("text:" + title);
    }

    /** Waits until the speaker plays the track of that title and the play view (its song's name) shows it. */
    public void playing(String title) throws Exception {
        walk.await(() -> speaker.track() != null && title.equals(speaker.track().title) && title.equals(songName()), 30000);
        if (!title.equals(songName())) {
            throw new AssertionError(speaker + "; the play view shows " + songName());
        }
    }

    private String songName() {
        try {
            return ((TextView) shown("vsong_name")).getText().toString();
        } catch (Exception | AssertionError e) {
            return null;
        }
    }

    /** Types text into the shown field of that id (in a dialog or popup over the page too). */
    public EditText type(String id, String text) throws Exception {
        EditText field = (EditText) shown(id);
        field.setText(text);
        walk.idle();
        return field;
    }

    /** Taps the view of that id that a finger reaches (walk.click), where pages stacked in one window hold several. */
    public void tap(String id) throws Exception {
        if (!walk.click(id)) {
            throw new AssertionError("no " + id + " to tap on " + walk.texts());
        }
    }

    private View shown(String id) throws Exception {
        int res = walk.app.getResources().getIdentifier(id, "id", walk.app.getPackageName());
        List<View> windows = rootViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = shown(windows.get(i), res);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no " + id + " on " + walk.texts());
    }

    /** Hands the shown web view of that id the sign-in page's redirect to url, as its browser would. */
    public void redirect(String webView, String url) throws Exception {
        WebView web = (WebView) shown(webView);
        Uri uri = Uri.parse(url);
        Shadows.shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, new WebResourceRequest() {
            public Uri getUrl() { return uri; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return true; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        });
        walk.settle();
    }

    /** Types the words into the search field of that id and presses the keyboard's search key. */
    public void search(String id, String words) throws Exception {
        type(id, words).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        walk.settle();
    }

    @SuppressWarnings("unchecked")
    private static List<View> rootViews() throws ReflectiveOperationException {
        Class<?> global = Class.forName("android.view.WindowManagerGlobal");
        Field views = global.getDeclaredField("mViews");
        views.setAccessible(true);
        return new ArrayList<>((List<View>) views.get(global.getMethod("getInstance").invoke(null)));
    }

    /** The last shown view of that id (the page on top of the others in the window). */
    public static View shown(View v, int id) {
        View found = v.getId() == id && v.isShown() ? v : null;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View inner = shown(((ViewGroup) v).getChildAt(i), id);
            found = inner != null ? inner : found;
        }
        return found;
    }

    /** The text of the last toast shown (a plain one, or one with the app's own toast view). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView title = toast.getView().findViewById(R.id.vtitle);
        return title == null ? null : title.getText().toString();
    }

    public void stop() throws Exception {
        walk.stop();
        web.shutdown();
    }

    private static <T> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }
}
