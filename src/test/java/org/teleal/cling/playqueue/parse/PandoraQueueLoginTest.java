/*
 * Feeds PandoraQueueReader two generated PlayList documents and checks the SourceItemPandora that
 * a() returns. An empty username, password and MarkSearch reads as a login still running. Filled
 * fields with MarkSearch OK read as complete and successful, and
 * PandoraUserInfo.covertFromSourceItemPandora then carries the username and password over.
 */
package org.teleal.cling.playqueue.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galsaza.action.lpmslib.pandora.bean.PandoraUserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemPandora;

/**
 * The speaker's Pandora queue, read as the Pandora login polls it: while the login runs it names
 * nobody and the app asks again; once done it names the account, which the app keeps.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PandoraQueueLoginTest {

    /**
     * The values are spliced in unescaped, so they must hold no XML special characters; the sample
     * address and password have none.
     */
    private static String queue(String user, String password, String mark) {
        return "<?xml version=\"1.0\"?><PlayList><ListName>Pandora</ListName><ListInfo>"
                + "<SourceName>Pandora</SourceName><Login_username>" + user + "</Login_username>"
                + "<Login_password>" + password + "</Login_password><MarkSearch>" + mark + "</MarkSearch>"
                + "</ListInfo></PlayList>";
    }

    @Test
    public void aFinishedLoginNamesTheAccountTheAppKeeps() {
        SourceItemPandora pending = (SourceItemPandora) new PandoraQueueReader(queue("", "", "")).a();
        assertFalse(pending.isLoginComplete());

        // A username plus MarkSearch OK is the finished-login case; the cast expects a() to give a
        // SourceItemPandora for a Pandora list.
        SourceItemPandora done = (SourceItemPandora) new PandoraQueueReader(queue("listener@example.com", "secret", "OK")).a();
        assertTrue(done.isLoginComplete());
        assertTrue(done.isLoginOK());

        PandoraUserInfo info = PandoraUserInfo.covertFromSourceItemPandora(done);
        assertEquals("listener@example.com", info.getUserName());
        assertEquals("secret", info.getPassword());
    }
}
