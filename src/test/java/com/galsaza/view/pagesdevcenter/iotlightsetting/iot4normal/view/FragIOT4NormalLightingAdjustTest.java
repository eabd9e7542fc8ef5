/*
 * Mounts the IoT light's adjustment fragment in a bare FragmentActivity and checks that its
 * ViewPager's adapter maps each tab position to the matching page type and title. Setup commits
 * the fragment synchronously and idles the main looper, so the fragment's views, including
 * viewPager, exist before the test reads them.
 */
package com.galsaza.view.pagesdevcenter.iotlightsetting.iot4normal.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The IoT light's adjustment page: a brightness slider over two tabs, the recommended modes and
 * the color picker.
 */
@RunWith(RobolectricTestRunner.class)
public class FragIOT4NormalLightingAdjustTest {

    private ActivityController<FragmentActivity> controller;
    private FragIOT4NormalLightingAdjust page;

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        page = new FragIOT4NormalLightingAdjust();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, page).commitNow();
        // Runs the work queued on the main looper while the fragment was created, so the test sees
        // a fully built page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Takes the activity through its remaining lifecycle so the fragment is torn down after
        // each test.
        controller.pause().stop().destroy();
    }

    // Each tab shows the page its title names.
    @Test
    public void eachTabShowsThePageItsTitleNames() {
        // The cast fails the test with a ClassCastException if the page uses any other kind of
        // adapter.
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) page.viewPager.getAdapter();

        assertEquals("frag_Recommand", adapter.getPageTitle(0));
        assertTrue(adapter.getItem(0) instanceof FragIOT4NormalRecommended);
        assertEquals("frag_Color", adapter.getPageTitle(1));
        assertTrue(adapter.getItem(1) instanceof FragIOT4NormalColor);
    }
}
