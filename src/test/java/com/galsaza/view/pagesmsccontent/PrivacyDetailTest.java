package com.galsaza.view.pagesmsccontent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vifa.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The page that shows the service agreement or the privacy policy: its title by the page type, its
 * web page by the address it is given.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyDetailTest {

    // Job: the privacy policy, opened with its address: the page loads it under its own title
    @Test
    public void thePrivacyPolicyLoadsTheGivenPage() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PrivacyDetail page = new PrivacyDetail();
        page.setPageType(1);
        page.setUrl("https://example.com/privacy.html");

        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        WebView web = host.findViewById(R.id.webview);
        assertEquals("https://example.com/privacy.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("隐私政策", ((TextView) host.findViewById(R.id.vtitle)).getText().toString());
    }
}
