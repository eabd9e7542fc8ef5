/*
 * Boots the app under Robolectric with native graphics and checks its first screens. The first
 * test builds the splash screen and advances the main looper ten seconds so that posted or delayed
 * work can run. It then scans the intents the splash started, opens the main screen with the
 * matching intent and searches the view tree for the empty-list message. The second test drives
 * the app through AppWalk with two named speakers and stops it in finally, so it is released even
 * when an assertion fails.
 */
package com.galsaza.app;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsaza.start.AppWalk;
import com.galsaza.view.pagesmsccontent.MusicContentPagersActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the real Application boots, the launcher (Splash2Activity) opens the main screen,
 * and the main screen comes up with its device list: with no speaker on the network it says so,
 * with speaker stand-ins it lists them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void theLauncherOpensTheMainScreenWithItsDeviceList() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof WAApplication);
        Activity splash = Robolectric.buildActivity(Splash2Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        Intent main = null;
        // Drains every started intent; if more than one names the main screen, the last wins.
        for (Intent next; (next = shadowOf(splash).getNextStartedActivity()) != null; ) {
            if (MusicContentPagersActivity.class.getName().equals(next.getComponent().getClassName())) {
                main = next;
            }
        }
        assertNotNull("the splash opens the main screen", main);

        // Built from the same intent, so anything the splash put in it reaches the main screen.
        Activity pagers = Robolectric.buildActivity(MusicContentPagersActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shows(pagers.getWindow().getDecorView(), "No device found"));
    }

    /** The job from the start: with two speakers on the network, the main screen lists both. */
    @Test
    public void theMainScreenListsTheSpeakersOnTheNetwork() throws Exception {
        AppWalk walk = AppWalk.start("Kitchen", "Living Room");
        try {
            assertTrue(walk.activity() instanceof MusicContentPagersActivity);
            assertTrue(walk.texts().toString(), walk.shows("Kitchen") && walk.shows("Living Room"));
        } finally {
            walk.stop();
        }
    }

    /**
     * Depth-first search. A view that is not VISIBLE returns before its children are visited, so a
     * hidden parent hides its whole subtree.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        // contentEquals compares any CharSequence, so styled or spanned text matches by its
        // characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The instanceof check in the loop condition means a plain view visits no children.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
