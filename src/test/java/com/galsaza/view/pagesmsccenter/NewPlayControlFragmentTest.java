package com.galsaza.view.pagesmsccenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.galsaza.service.FakeControlSpeaker;
import com.vifa.home.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: showing what a speaker plays. The play view opens for the current speaker (a fake one on
 * this machine) with its controls, as the app hosts it in an activity. Real WAApplication.
 */
@RunWith(RobolectricTestRunner.class)
public class NewPlayControlFragmentTest {

    private FakeControlSpeaker speaker;

    @Before
    public void setUp() throws Exception {
        speaker = new FakeControlSpeaker().start();
    }

    @After
    public void tearDown() throws Exception {
        speaker.stop();
    }

    @Test
    public void thePlayViewOpensForTheCurrentSpeakerWithItsControls() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NewPlayControlFragment playView = new NewPlayControlFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, playView).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Lifecycle.State.RESUMED, playView.getLifecycle().getCurrentState());
        View play = playView.getView().findViewById(R.id.vsong_play);
        assertNotNull(play);
        assertEquals(View.VISIBLE, play.getVisibility());
    }
}
