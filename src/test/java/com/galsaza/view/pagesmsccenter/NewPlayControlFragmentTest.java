package com.galsaza.view.pagesmsccenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galsaza.start.AppWalk;
import com.vifa.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Job: showing what a speaker plays. Tapping a speaker on the main screen opens the play view
 * for it (AllPlayControlActivity) with its controls and the time of the track the speaker plays.
 * Real WAApplication, a speaker stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewPlayControlFragmentTest {

    private AppWalk walk;

    @Before
    public void setUp() throws Exception {
        walk = AppWalk.start("Kitchen");
    }

    @After
    public void tearDown() {
        walk.stop();
    }

    @Test
    public void tappingASpeakerOpensThePlayViewWithItsTrack() throws Exception {
        assertTrue(walk.texts().toString(), walk.click("text:Kitchen"));

        assertEquals(AllPlayControlActivity.class, walk.activity().getClass());
        View play = walk.activity().findViewById(R.id.vsong_play);
        assertNotNull(play);
        assertEquals(View.VISIBLE, play.getVisibility());
        // the length of the speaker's track, 643 s
        assertTrue(walk.texts().toString(), walk.shows("10:43"));
    }
}
