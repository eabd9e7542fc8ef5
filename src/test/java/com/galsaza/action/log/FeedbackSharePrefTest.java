/*
 * Saves two feedback items through the FeedbackSharePref singleton, then reads the raw
 * shared-preferences entry back with Gson to check that both were stored as one JSON list, in the
 * order they were saved, with each field they carried.
 */
package com.galsaza.action.log;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A feedback that could not be sent is kept on the phone with what the user entered, after the
 * ones kept before it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FeedbackSharePrefTest {

    @Test
    public void unsentFeedbacksAreKeptInOrder() {
        LogInfoItem first = new LogInfoItem();
        first.subject = "No sound";
        first.email = "user@example.com";
        LogInfoItem second = new LogInfoItem();
        second.subject = "Set-up failed";
        second.desc = "Email: user@example.com";

        // The second save has to add to the list the first one wrote rather than overwrite it; the
        // size of two checked below rests on that.
        FeedbackSharePref.getMe().saveLogItem(first);
        FeedbackSharePref.getMe().saveLogItem(second);

        // The file and key are read directly, not through FeedbackSharePref, so the stored format
        // itself is checked; if either name changed, json would be null, Gson would return null,
        // and kept.size() would throw.
        String json = RuntimeEnvironment.getApplication()
                .getSharedPreferences("feedback_share_pref", Context.MODE_PRIVATE)
                .getString("unsent_feedbacks", null);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // LogInfoItem objects instead of maps.
        List<LogInfoItem> kept = new Gson().fromJson(json, new TypeToken<List<LogInfoItem>>() { }.getType());
        assertEquals(2, kept.size());
        assertEquals("No sound", kept.get(0).subject);
        assertEquals("user@example.com", kept.get(0).email);
        assertEquals("Set-up failed", kept.get(1).subject);
        assertEquals("Email: user@example.com", kept.get(1).desc);
    }
}
