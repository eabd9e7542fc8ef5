package com.galsaza.view.pagesdevcenter.local;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.galsaza.action.log.FeedbackSender;
import com.galsaza.start.AppWalk;
import com.vifa.home.R;

import java.io.ByteArrayInputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import config.FeatureFlags;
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

/**
 * Job: feedback and the debug log, from the main screen's Settings ("Send us feedback"), with a
 * local fake of the support server (FeedbackSender.baseUrl): a form without a subject is refused
 * and nothing is sent; a filled form is sent with the debug log.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackWalkTest {

    private final MockWebServer support = new MockWebServer();
    private final boolean savedFlag = FeatureFlags.feedbackEnabled;
    private final String savedBase = FeedbackSender.baseUrl;
    private AppWalk walk;

    @Before
    public void settingsPage() throws Exception {
        support.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                if (request.getPath().equals("/api/v2/tickets")) {
                    return new MockResponse().setBody("{\"id\":7,\"requester_id\":9}");
                }
                if (request.getPath().equals("/api/v2/feedback/logs")) {
                    return new MockResponse().setBody("{\"downloadUrl\":\"http://127.0.0.1/logs/7.zip\"}");
                }
                return new MockResponse().setBody("{}");
            }
        });
        support.start();
        FeedbackSender.baseUrl = support.url("/").toString().replaceAll("/$", "");
        // the Settings row as the ways in turn it on
        FeatureFlags.feedbackEnabled = true;
        walk = AppWalk.start("Kitchen");
        walk.click("text:Kitchen");
        walk.click("back");
        walk.click("text:left_page");
        walk.click("text:Settings");
        walk.click("text:Send us feedback");
    }

    @After
    public void stop() throws Exception {
        walk.stop();
        support.shutdown();
        FeatureFlags.feedbackEnabled = savedFlag;
        FeedbackSender.baseUrl = savedBase;
    }

    private void fill(int id, String text) {
        ((EditText) walk.activity().findViewById(id)).setText(text);
    }

    @Test
    public void anEmptySubjectIsRefusedAndAFilledFormSendsTheTicketAndTheLog() throws Exception {
        fill(R.id.et_desc, "The speaker stops after a minute");
        fill(R.id.et_email, "user@example.com");
        walk.click("feedback_send_audiopro");
        assertTrue(walk.texts().toString(), walk.shows("Please enter the subject of the problem"));
        // the message covers the form: its Send can't be tapped under it
        assertFalse(walk.click("feedback_send_audiopro"));
        walk.click("text:Confirm");
        assertEquals(0, support.getRequestCount());
        // without flag 245 nothing sends a type (the upload carries its own): the type row is hidden
        assertFalse(FeatureFlags.featureFlag245);
        assertFalse(walk.click("tv_ticket_type"));
        // nor the tickets' icon (vnext): no empty bar over Send opens My tickets
        assertFalse(walk.click("vnext"));

        fill(R.id.et_subject, "No sound");
        walk.click("feedback_send_audiopro");
        walk.click("text:Confirm");
        // the form goes with the debug log (the app's and the speakers' logs, zipped) in one upload
        RecordedRequest upload = support.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/api/v2/feedback/logs", upload.getPath());
        byte[] raw = upload.getBody().clone().readByteArray();
        String body = upload.getBody().readUtf8();
        assertTrue(body, body.contains("No sound"));
        assertTrue(body, body.contains("The speaker stops after a minute"));
        assertTrue(body, body.contains("user@example.com"));
        assertTrue(body, body.contains("filename=") && body.contains(".zip"));
        // the zip holds the app's own log, the file that AppLogger writes
        assertTrue(body.contains("app.log"));
        // and the speaker's answer to getsyslog, its log (the requests it got, one a line)
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(raw, new String(raw, ISO_8859_1).indexOf("PK\3\4"), raw.length));
        while (!zip.getNextEntry().getName().equals("devices/" + walk.speaker("Kitchen").ip() + ".log")) {
        }
        String log = new String(zip.readAllBytes());
        assertTrue(log, log.contains("httpapi getStatusEx") && log.contains("httpapi getsyslog"));
    }
}
