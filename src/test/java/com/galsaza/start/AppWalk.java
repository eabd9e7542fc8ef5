package com.galsaza.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.galsaza.app.WAApplication;
import com.galsaza.service.DeviceManager;
import com.standin.speaker.SpeakerStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * A walk through the app as a person makes it, under Robolectric with the real WAApplication:
 * start(names) gives the phone a Wi-Fi connection (the host's part), starts one speaker stand-in
 * each, waits until the app's own discovery lists them all, and opens the manifest's launcher;
 * then click(...) taps a view id, "text:Visible text" (the view or list row that shows it) or
 * "back"; "long:" before an id or text holds the finger on it (a long tap, longClick). Each
 * screen that a click leaves (the activity on top, with the dialogs and popups shown
 * over it) is printed with its visible text and saved as a PNG under target/screens/. The
 * activities that the app starts are followed, and a finished one gives way to the one below.
 * A test that walks runs with @GraphicsMode(NATIVE), as the start does, so that text is measured
 * and laid out as on a phone (list rows take their height).
 */
public class AppWalk {

    public final Application app = RuntimeEnvironment.getApplication();
    /** The stand-ins by name, in the order given. */
    public final Map<String, SpeakerStandIn> speakers = new LinkedHashMap<>();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Deque<Intent> intents = new ArrayDeque<>();
    private final File dir = new File("target/screens");
    private int screens;
    /** Whether each screen is printed (the start command) or only kept (tests). */
    private final boolean print;
    private final Map<SpeakerStandIn, Integer> shownRequests = new LinkedHashMap<>();
    private Toast shownToast;
    /** The app exited (a back on its last screen): no click reaches it any more. */
    private boolean exited;
    /** Why the last click's view could not be tapped (it shows with no size or off the screen), else null. */
    private String unreachable;
    /** The click is a long tap: the finger stays down past the long-press timeout. */
    private boolean held;

    private AppWalk(boolean print) {
        this.print = print;
    }

    /** Wi-Fi, the speakers (listed by the app before the launcher opens) and the launcher's first screen; prints nothing. */
    public static AppWalk start(String... speakerNames) throws Exception {
        return start(false, speakerNames);
    }

    /** As start(names); print: each click and screen, with the speakers' state, is printed as well. */
    public static AppWalk start(boolean print, String... speakerNames) throws Exception {
        List<SpeakerStandIn> speakers = new ArrayList<>();
        for (String name : speakerNames) {
            if (!name.trim().isEmpty()) {
                speakers.add(new SpeakerStandIn(name.trim()));
            }
        }
        return start(print, speakers.toArray(new SpeakerStandIn[0]));
    }

    /** As start(names), with stand-ins that the test has set up (SpeakerStandIn.alexa(), ...). */
    public static AppWalk start(boolean print, SpeakerStandIn... standIns) throws Exception {
        AppWalk walk = new AppWalk(print);
        // a new app process knows no device, has shown no forced update and has no screen that
        // hears its messages; under Robolectric the app's device lists, these marks and the
        // screens of tests that opened them without a walk outlive a test
        WAApplication.releaseAllDevices();
        com.galsaza.model.rightfrag_obervable.MessageObservable.getInstance().deleteObservers();
        com.galsaza.model.menuslide.MenuSlideManager.getInstance().deleteObservers();
        com.galsaza.model.albuminfo.AlbumInfoManager.getInstance().deleteObservers();
        com.galsaza.model.playviewmore.PlayMoreManager.getInstance().deleteObservers();
        com.galsaza.view.pagesmsccontent.MusicContentPagersActivity.firmwareUpgradeShown = false;
        com.galsaza.utils.FirmwareUpdateWithApp.FirmwareUpdateState.active = false;
        walk.connectWifi();
        for (SpeakerStandIn s : standIns) {
            walk.speakers.put(s.name(), s.start());
        }
        walk.awaitListed();
        walk.launch();
        return walk;
    }

    public SpeakerStandIn speaker(String name) {
        return speakers.get(name);
    }

    /** The activity on top. */
    public Activity activity() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /**
     * Closes the pages over the main screen (destroyed, so that none outlives the test) and stops
     * the stand-ins. The main screen stays (Robolectric drops it with the test): its onDestroy
     * exits the app's process (WAApplication.exitApp), which would end the run.
     */
    public void stop() {
        for (boolean top = true; stack.size() > 1; top = false) {
            ActivityController<? extends Activity> page = stack.pop();
            intents.pop();
            (top && !exited ? page.pause().stop() : page).destroy();
        }
        for (SpeakerStandIn s : speakers.values()) {
            s.stop();
        }
        // nor do they hear the app's messages in the next test (which a new process would not send them)
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() instanceof java.util.Observer) {
                com.galsaza.model.rightfrag_obervable.MessageObservable.getInstance().deleteObserver((java.util.Observer) c.get());
            }
        }
    }

    // ---- the host's part: the phone is on a Wi-Fi network, with its address on loopback, and the
    // app may read the network's name (the location permission that Android asks for it is granted)

    private void connectWifi() throws Exception {
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("StandInNet");
        shadowOf(info).setBSSID("02:53:49:00:00:01");
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(info).setMacAddress("02:00:00:00:00:01");
        shadowOf(info).setRssi(-50);
        shadowOf(info).setFrequency(2437);
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf(wifi).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;
        dhcp.gateway = 0x0100007f;
        dhcp.netmask = 0x000000ff;
        dhcp.dns1 = 0x0100007f;
        dhcp.serverAddress = 0x0100007f;
        shadowOf(wifi).setDhcpInfo(dhcp);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifiNetwork);
        shadowOf(cm).setActiveNetworkInfo(wifiNetwork);
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifiNetwork));
        idle();
    }

    /** Waits (up to 20 s) until the app's device list holds every stand-in. */
    private void awaitListed() throws InterruptedException {
        await(() -> {
            for (SpeakerStandIn s : speakers.values()) {
                if (DeviceManager.getInstance().getDevice(s.uuid) == null) {
                    return false;
                }
            }
            return true;
        }, 20000);
        for (SpeakerStandIn s : speakers.values()) {
            if (DeviceManager.getInstance().getDevice(s.uuid) == null) {
                System.out.println("speaker " + s.name() + " (" + s.ip() + ") was not listed by the app");
            }
        }
    }

    private void launch() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, 0);
        launch.setClassName(app, found.get(0).activityInfo.name);
        if (print) {
            System.out.println("application: " + app.getClass().getName() + ", launcher: " + found.get(0).activityInfo.name
                    + ", speakers: " + speakers.keySet());
        }
        dir.mkdirs();
        open(launch);
        settle();
    }

    // ---- clicks

    /** A view id, "text:Visible text" or "back", "long:" before an id or text for a long tap; then the screen settles and is shown. False when there was nothing to click. */
    public boolean click(String target) throws Exception {
        target = target.trim();
        held = target.startsWith("long:");
        String to = held ? target.substring(5) : target;
        boolean done;
        if (exited) {
            done = false;
        } else if ("back".equals(target)) {
            done = back();
        } else if (to.startsWith("text:")) {
            done = clickText(to.substring(5));
        } else {
            done = clickId(to);
        }
        if (print) {
            System.out.println("click " + target + (done ? "" : unreachable != null ? ": " + unreachable : ": nothing to click on this screen"));
        }
        unreachable = null;
        held = false;
        if (done) {
            settle();
        }
        return done;
    }

    /** A long tap on a view id or "text:Visible text", found as click finds it: the finger is held on it (a list row on the list) until the long press, then lifted. */
    public boolean longClick(String target) throws Exception {
        return click("long:" + target.trim());
    }

    /**
     * The back key, as a finger presses it: to the dialog or popup on top, else to the activity
     * (its onKeyDown, or onBackPressed and the fragments' back stack). When the app exits on it (on
     * the main screen a second back within 2 s calls System.exit), the walk ends there, not the run.
     */
    @SuppressWarnings("removal")
    private boolean back() {
        List<View> windows = windows();
        if (windows.isEmpty() || exited) {
            return false;
        }
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkPermission(java.security.Permission permission, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the app exits");
            }
        });
        try {
            for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
                KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
                if (windows.size() > 1) {
                    windows.get(windows.size() - 1).dispatchKeyEvent(key);
                } else {
                    activity().dispatchKeyEvent(key);
                }
            }
        } catch (SecurityException e) {
            exited = true;
            if (print) {
                System.out.println("the app exits: the walk ends");
            }
        } finally {
            System.setSecurityManager(before);
        }
        return true;
    }

    /** The view with that id that a finger reaches (the top window's first), else the first shown one that scrolling reaches. */
    private boolean clickId(String id) throws InterruptedException {
        int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
        if (res == 0) {
            res = app.getResources().getIdentifier(id, "id", "android");
        }
        List<View> windows = windows();
        List<View> found = new ArrayList<>();
        for (int i = windows.size() - 1; res != 0 && i >= 0; i--) {
            List<View> shown = new ArrayList<>();
            collectViews(windows.get(i), shown);
            for (View v : shown) {
                if (v.getId() == res && v.isShown()) {
                    if (reachable(v)) {
                        return tap(v);
                    }
                    found.add(v);
                }
            }
        }
        String why = null;
        for (View v : found) {
            if (reach(v)) {
                return tap(v);
            }
            why = why == null ? unreachable : why;
        }
        unreachable = why == null ? unreachable : why;
        return false;
    }

    private boolean clickText(String text) throws InterruptedException {
        List<View> windows = windows();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = find(windows.get(i), text);
            if (v != null && reachable(v)) {
                return tap(v);
            }
        }
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = scrollTo(windows.get(i), text);
            if (v != null && reachable(v)) {
                return tap(v);
            }
        }
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = find(windows.get(i), text);
            if (v != null) {
                return reach(v) && tap(v);
            }
        }
        return false;
    }

    /**
     * Whether a finger reaches the view: it shows with a size, some of it lies on the screen (its
     * parents' bounds, a scrolled list and a pager's page that isn't shown clip it), and nothing
     * covers all of that (covering()). One off screen in a scroll view or list is scrolled to
     * first; else the click says why it can't be made.
     */
    private boolean reach(View v) throws InterruptedException {
        if (!reachable(v)) {
            v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
            idle();
        }
        if (reachable(v)) {
            return true;
        }
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        unreachable = "can't be reached: " + v.getClass().getSimpleName() + " " + v.getWidth() + "x" + v.getHeight()
                + " px at " + at[0] + "," + at[1] + " on a screen of " + v.getRootView().getWidth() + "x" + v.getRootView().getHeight()
                + (onScreen(v) ? ", covered by " + covering(v) : "");
        return false;
    }

    private boolean reachable(View v) {
        return onScreen(v) && covering(v) == null;
    }

    private static boolean onScreen(View v) {
        Rect r = new Rect();
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(r) && !r.isEmpty();
    }

    /**
     * What a finger meets over the view, else null: at some point of its visible rect (a 5x5 grid,
     * its centre first) the topmost thing there is the view, one of its children or one of its
     * parents (the tap goes up to them). A window over the view's own covers the spots of its frame,
     * a modal one (a dialog, a focusable popup) the whole screen; within a window, the topmost
     * view that shows at the spot (topAt) covers it.
     */
    private String covering(View v) {
        List<View> windows = windows();
        View window = v.getRootView();
        Rect r = new Rect();
        v.getGlobalVisibleRect(r);
        int[] own = origin(window, windows.get(0));
        String found = null;
        for (int k = 0; k < 25; k++) {
            int i = (k + 12) % 25;
            int x = r.left + r.width() * (2 * (i % 5) + 1) / 10;
            int y = r.top + r.height() * (2 * (i / 5) + 1) / 10;
            String over = null;
            for (int w = windows.size() - 1; w >= 0 && windows.get(w) != window && over == null; w--) {
                WindowManager.LayoutParams lp = params(windows.get(w));
                int[] at = origin(windows.get(w), windows.get(0));
                boolean modal = (lp.flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) == 0;
                int sx = own[0] + x - at[0];
                int sy = own[1] + y - at[1];
                if ((lp.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && (modal || sx >= 0 && sy >= 0
                        && sx < windows.get(w).getWidth() && sy < windows.get(w).getHeight())) {
                    over = owner(windows.get(w));
                }
            }
            View top = over == null ? topAt(window, x, y) : null;
            if (over == null && (top == null || top == v || isParent(top, v) || isParent(v, top))) {
                return null;
            }
            found = found != null ? found : over != null ? over : top.getClass().getSimpleName() + " " + idOf(top);
        }
        return found;
    }

    /** The topmost view at x,y (in v's own coordinates) that shows there: visible, with a size, and drawing there or taking touches (covers()). */
    public static View topAt(View v, float x, float y) {
        if (v.getVisibility() != View.VISIBLE || v.getAlpha() <= 0 || x < 0 || y < 0 || x >= v.getWidth() || y >= v.getHeight()) {
            return null;
        }
        if (v instanceof ViewGroup) {
            List<View> children = new ArrayList<>();
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                children.add(((ViewGroup) v).getChildAt(i));
            }
            // drawn in order of elevation, then as added: the last is on top
            children.sort((a, b) -> Float.compare(a.getZ(), b.getZ()));
            for (int i = children.size() - 1; i >= 0; i--) {
                View c = children.get(i);
                View top = topAt(c, x + v.getScrollX() - c.getLeft() - c.getTranslationX(), y + v.getScrollY() - c.getTop() - c.getTranslationY());
                if (top != null) {
                    return top;
                }
            }
        }
        return covers(v) ? v : null;
    }

    /** A view covers what lies under it where it takes touches or draws: a background that isn't transparent, a text, an image, a leaf's own drawing. */
    private static boolean covers(View v) {
        android.graphics.drawable.Drawable bg = v.getBackground();
        return v.isClickable() || v.hasOnClickListeners() || bg != null && bg.getCurrent().getOpacity() != android.graphics.PixelFormat.TRANSPARENT
                || !(v instanceof ViewGroup) && (v instanceof TextView ? ((TextView) v).length() > 0
                : v instanceof ImageView ? ((ImageView) v).getDrawable() != null : v.getClass() != View.class);
    }

    private static boolean isParent(View parent, View v) {
        for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
            if (p == parent) {
                return true;
            }
        }
        return false;
    }

    /** Where a window lies on the screen (the activity's window): a dialog centred, a popup where its gravity and x,y put it. */
    private static int[] origin(View window, View screen) {
        WindowManager.LayoutParams lp = params(window);
        int g = Gravity.getAbsoluteGravity(lp.gravity, window.getLayoutDirection());
        return new int[]{place(g & Gravity.HORIZONTAL_GRAVITY_MASK, Gravity.LEFT, Gravity.RIGHT, lp.x, window.getWidth(), screen.getWidth()),
                place(g & Gravity.VERTICAL_GRAVITY_MASK, Gravity.TOP, Gravity.BOTTOM, lp.y, window.getHeight(), screen.getHeight())};
    }

    private static WindowManager.LayoutParams params(View window) {
        return window.getLayoutParams() instanceof WindowManager.LayoutParams ? (WindowManager.LayoutParams) window.getLayoutParams() : new WindowManager.LayoutParams();
    }

    private static int place(int gravity, int start, int end, int offset, int size, int screen) {
        return gravity == start ? offset : gravity == end ? screen - size - offset : (screen - size) / 2 + offset;
    }

    /** Pages that a list is scrolled by in each direction, at most (a list may load more rows without end). */
    private static final int MAX_PAGES = 40;

    /** A row off screen: each list (RecyclerView, ListView) is scrolled a page at a time, down then up (MAX_PAGES at most), until a row shows the text. */
    private View scrollTo(View root, String text) {
        List<View> shown = new ArrayList<>();
        collectViews(root, shown);
        for (View list : shown) {
            boolean scrolls = (list instanceof RecyclerView || list instanceof AbsListView) && reachable(list);
            for (int direction = 1; direction >= -1 && scrolls; direction -= 2) {
                for (int pages = 0; pages < MAX_PAGES && list.canScrollVertically(direction); pages++) {
                    int by = direction * Math.max(1, list.getHeight() * 2 / 3);
                    if (list instanceof RecyclerView) {
                        ((RecyclerView) list).scrollBy(0, by);
                    } else {
                        ((AbsListView) list).scrollListBy(by);
                    }
                    View v = find(list, text);
                    if (v != null && reachable(v)) {
                        return v;
                    }
                }
            }
        }
        return null;
    }

    /** The shown view whose text is that text (else the first that contains it), one that a finger reaches first. */
    public View find(View root, String text) {
        List<View> shown = new ArrayList<>();
        collectViews(root, shown);
        for (boolean whole : new boolean[]{true, false}) {
            View first = null;
            for (View v : shown) {
                if (v instanceof TextView && (whole ? text.contentEquals(((TextView) v).getText()) : ((TextView) v).getText().toString().contains(text))) {
                    if (reachable(v)) {
                        return v;
                    }
                    first = first == null ? v : first;
                }
            }
            if (first != null) {
                return first;
            }
        }
        return null;
    }

    /**
     * Taps a view as a finger would: the nearest of it and its parents that handles clicks gets the
     * click; a row of a list (AdapterView) is touched on the list where it shows, and the list's own
     * touch handling gives the item click (none when the row holds a focusable view). A long tap
     * (held) is held on the nearest that handles long clicks, a row on the list likewise.
     */
    private boolean tap(View v) {
        if (v instanceof android.widget.AbsSeekBar || (v instanceof android.widget.CompoundButton && v.isClickable())) {
            // a tap on a slider moves it to where the finger is: its middle; a switch, radio button
            // or check box is pressed while it flips (as pages that only hear a user's change ask)
            return touch(v, v.getWidth() / 2f, v.getHeight() / 2f, held);
        }
        for (View view = v; view != null; ) {
            ViewParent parent = view.getParent();
            if (held && view.isLongClickable() && !(parent instanceof AdapterView)) {
                return touch(view, view.getWidth() / 2f, view.getHeight() / 2f, true);
            }
            if (!held && (view.hasOnClickListeners() || (view.isClickable() && !(parent instanceof AdapterView)))) {
                // a checkable view (a CheckedTextView) is checked by the tap
                return view.performClick() || view instanceof android.widget.Checkable;
            }
            if (parent instanceof AdapterView) {
                // the middle of what shows of the tapped view, on the list
                Rect r = new Rect();
                android.graphics.Point list = new android.graphics.Point();
                v.getGlobalVisibleRect(r);
                ((View) parent).getGlobalVisibleRect(new Rect(), list);
                return touch((View) parent, r.exactCenterX() - list.x, r.exactCenterY() - list.y, held);
            }
            view = parent instanceof View ? (View) parent : null;
        }
        return held ? touch(v, v.getWidth() / 2f, v.getHeight() / 2f, true) : v.performClick();
    }

    /**
     * A finger's tap at x,y (in the view's own coordinates): down, then up, through the view's touch
     * handling; the click that it posts runs as the screen settles. Held: the finger stays down (the
     * looper idled) past the tap and long-press timeouts before it lifts, so the long press runs.
     */
    private static boolean touch(View v, float x, float y, boolean held) {
        long now = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        if (held) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(android.view.ViewConfiguration.getTapTimeout()
                    + android.view.ViewConfiguration.getLongPressTimeout() + 100));
        }
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(now, held ? android.os.SystemClock.uptimeMillis() : now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        return true;
    }

    // ---- screens

    /** The user leaves the app for a while (the phone's Wi-Fi settings, another app) and comes back to this screen. */
    public void leaveAndComeBack() throws Exception {
        stack.peek().pause().stop().restart().start().resume();
        settle();
    }

    /** Lets the screen's work run (its timers, and the answers of the speakers), follows started and finished activities, and shows the result. */
    public void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            idle();
            // Robolectric hands the started intents out last first: they open in the order started
            List<Intent> started = new ArrayList<>();
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                started.add(0, next);
            }
            boolean opened = false;
            for (Intent next : started) {
                if (next.getComponent() != null) {
                    open(next);
                    opened = true;
                }
            }
            if (opened) {
                continue;
            }
            if (dropFinished()) {
                continue;
            }
            break;
        }
        show();
    }

    private void open(Intent intent) throws Exception {
        Activity below = activity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (below != null) {
            stack.peek().pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        if (below != null) {
            stack.peek().stop();
        }
        stack.push(controller);
        intents.push(intent);
        if (print) {
            System.out.println("open " + cls.getSimpleName());
        }
    }

    /**
     * Takes a finished activity out (destroyed), the one below it resumed with its result. The last
     * one stays: the main screen's onDestroy ends the app's process (WAApplication.exitApp).
     */
    private boolean dropFinished() {
        List<ActivityController<? extends Activity>> all = new ArrayList<>(stack);
        List<Intent> requests = new ArrayList<>(intents);
        for (int i = 0; i < all.size() && stack.size() > 1; i++) {
            Activity done = all.get(i).get();
            if (!done.isFinishing()) {
                continue;
            }
            stack.remove(all.get(i));
            intents.remove(requests.get(i));
            if (print) {
                System.out.println("close " + done.getClass().getSimpleName());
            }
            if (i > 0) {
                all.get(i).destroy();
                return true;
            }
            all.get(i).pause().stop().destroy();
            ActivityController<? extends Activity> below = stack.peek();
            try {
                shadowOf(below.get()).receiveResult(requests.get(i), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            } catch (RuntimeException e) {
                // not started for a result
            }
            below.restart().start().resume();
            return true;
        }
        return false;
    }

    /** Runs the main looper for a while, in real time too (the speakers answer on other threads). */
    public void idle() throws InterruptedException {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            Thread.sleep(60);
        }
    }

    /** Runs the main looper until the condition holds, for up to ms. */
    public void await(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The visible texts of the screen: the activity's, then each dialog or popup over it. */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View w : windows()) {
            collectTexts(w, texts);
        }
        return texts;
    }

    /** Whether the screen shows that text. */
    public boolean shows(String text) {
        return texts().contains(text);
    }

    private void show() throws Exception {
        Activity a = activity();
        if (a == null) {
            return;
        }
        String name = String.format("%02d-%s", ++screens, a.getClass().getSimpleName());
        List<View> windows = windows();
        if (print) {
            StringBuilder line = new StringBuilder("screen " + name + ": ");
            for (int i = 0; i < windows.size(); i++) {
                List<String> texts = new ArrayList<>();
                collectTexts(windows.get(i), texts);
                line.append(i == 0 ? "" : "\n  over it, " + owner(windows.get(i)) + ": ").append(texts);
            }
            System.out.println(line);
            Toast toast = ShadowToast.getLatestToast();
            if (toast != null && toast != shownToast && toast.getView() != null) {
                List<String> texts = new ArrayList<>();
                collectTexts(toast.getView(), texts);
                System.out.println("  toast: " + texts);
            }
            shownToast = toast;
            for (SpeakerStandIn speaker : speakers.values()) {
                System.out.println("  speaker " + speaker);
                if (Boolean.getBoolean("walk.debug")) {
                    int from = shownRequests.getOrDefault(speaker, 0);
                    System.out.println("    it got " + speaker.requests.subList(from, speaker.requests.size()));
                    shownRequests.put(speaker, speaker.requests.size());
                }
            }
        }
        View root = windows.get(0);
        if (Boolean.getBoolean("walk.debug")) {
            dump(root, "");
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // drawables show the state they are in (a radio button's check animation isn't run here)
            root.jumpDrawablesToCurrentState();
            root.draw(canvas);
            for (View w : windows.subList(1, windows.size())) {
                if (w.getWidth() > 0 && w.getHeight() > 0) {
                    canvas.drawColor(Color.argb(0x66, 0, 0, 0));
                    canvas.save();
                    canvas.translate(origin(w, root)[0], origin(w, root)[1]); // where a tap finds it
                    w.jumpDrawablesToCurrentState();
                    w.draw(canvas);
                    canvas.restore();
                }
            }
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    /** The windows of the activity on top: its own, then each dialog or popup shown over it (also one on the application's context), bottom first. */
    private List<View> windows() {
        List<View> windows = new ArrayList<>();
        Activity a = activity();
        if (a == null) {
            return windows;
        }
        View decor = a.getWindow().getDecorView();
        windows.add(decor);
        for (View root : rootViews()) {
            if (root != decor && root.isAttachedToWindow() && root.getVisibility() == View.VISIBLE
                    && (activityOf(root.getContext()) == a || activityOf(root.getContext()) == null
                    && params(root).type != WindowManager.LayoutParams.TYPE_BASE_APPLICATION)) { // not another activity's window
                windows.add(root);
            }
        }
        return windows;
    }

    @SuppressWarnings("unchecked")
    private static List<View> rootViews() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Object instance = global.getMethod("getInstance").invoke(null);
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            return new ArrayList<>((List<View>) views.get(instance));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    private static String owner(View window) {
        View content = window instanceof ViewGroup && ((ViewGroup) window).getChildCount() > 0 ? ((ViewGroup) window).getChildAt(0) : window;
        return window.getClass().getSimpleName().contains("Popup") ? "a popup" : "a dialog (" + content.getClass().getSimpleName() + ")";
    }

    private static String idOf(View v) {
        try {
            return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        } catch (android.content.res.Resources.NotFoundException e) {
            return String.valueOf(v.getId()); // an id set in code: its number
        }
    }

    private void dump(View v, String indent) {
        System.out.println(indent + v.getClass().getSimpleName() + " " + idOf(v) + " " + v.getWidth() + "x" + v.getHeight() + " vis=" + v.getVisibility()
                + " alpha=" + v.getAlpha() + " ty=" + v.getTranslationY() + " tx=" + v.getTranslationX()
                + (v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ");
            }
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        List<View> shown = new ArrayList<>();
        collectViews(view, shown);
        for (View v : shown) {
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                texts.add(((TextView) v).getText().toString());
            }
        }
    }

    private static void collectViews(View view, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectViews(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The app's current speaker, as its screens read it. */
    public static String currentSpeaker() {
        return WAApplication.instance.currentDevice == null ? null : WAApplication.instance.currentDevice.Name;
    }
}
