package com.galsaza.view.pagesmsccontent.amazon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.vifa.home.R;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Signing in to Amazon for Alexa in the page's web view; the tests do the browser's part and hand
 * its web client the pages it finishes.
 */
@RunWith(RobolectricTestRunner.class)
public class FragAmazonAlexaLoginTest {

    /** The page's host; notes whether its pages are reached from off the main thread. */
    public static class Host extends FragmentActivity {
        volatile boolean reachedOffMain;

        @Override
        public FragmentManager getSupportFragmentManager() {
            if (Looper.myLooper() != Looper.getMainLooper()) {
                reachedOffMain = true;
            }
            return super.getSupportFragmentManager();
        }
    }

    // Job: a sign-in that Amazon refuses (its finished page says fail): the page says so and, 3 s
    // later, leaves, from the main thread
    @Test
    public void aRefusedSignInLeavesThePageFromTheMainThread() throws Exception {
        MockWebServer amazon = new MockWebServer();
        amazon.enqueue(new MockResponse().setBody("{\"state\":\"fail\", \"code\":\"\"}"));
        amazon.start();
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        Host host = controller.get();
        FragAmazonAlexaLogin page = new FragAmazonAlexaLogin();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();

        WebView web = page.rootView.findViewById(R.id.id_webView);
        shadowOf(web).getWebViewClient().onPageFinished(web, amazon.url("/ap/signin").toString());
        long end = System.currentTimeMillis() + 10_000;
        while (page.isAdded() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertFalse("the page stayed", page.isAdded());
        assertFalse("the page was left from off the main thread", host.reachedOffMain);
        controller.pause().stop().destroy();
        amazon.shutdown();
    }

    // Job: the page opens with the theme applied: its back button shows the back icon at its size
    @Test
    public void theBackButtonShowsItsIcon() {
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class).setup();
        FragAmazonAlexaLogin page = new FragAmazonAlexaLogin();
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
        shadowOf(Looper.getMainLooper()).idle();

        Button back = page.rootView.findViewById(R.id.veasy_link_prev);
        assertTrue("the back icon has no size", back.getCompoundDrawables()[0].getBounds().width() > 0);
        controller.pause().stop().destroy();
    }
}
