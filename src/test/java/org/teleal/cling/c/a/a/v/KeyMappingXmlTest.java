package org.teleal.cling.c.a.a.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The speaker's preset keys as GetKeyMapping returns them (the QueueContext of the PlayQueue
 * service): c_2 parses the numbered Key elements into b_2 keys, and the SetKeyMapping xml it
 * writes from them parses back to the same keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KeyMappingXmlTest {

    private static final String QUEUE_CONTEXT = "<?xml version=\"1.0\"?><KeyList>"
            + "<ListName>KeyMappingQueue</ListName><MaxNumber>20</MaxNumber>"
            + "<Key1><Name>Rock &amp; Roll</Name><PicUrl>http://pics.example/rock.jpg</PicUrl>"
            + "<Source>TuneIn</Source><Url>http://radio.example/rock?a=1&amp;b=2</Url>"
            + "<Metadata>&lt;DIDL-Lite&gt;&lt;/DIDL-Lite&gt;</Metadata></Key1>"
            + "<Key2><Name>Morning Mix</Name><PicUrl></PicUrl><Source>Spotify</Source></Key2>"
            + "<Key3></Key3>"
            + "</KeyList>";

    @Test
    public void parsesTheNumberedKeysOfAKeyMapping() throws Exception {
        List<b_2> keys = c_2.a(QUEUE_CONTEXT);

        assertEquals(3, keys.size());
        b_2 rock = keys.get(0);
        assertEquals("Rock & Roll", rock.a);
        assertEquals("http://radio.example/rock?a=1&b=2", rock.b);
        assertEquals("http://pics.example/rock.jpg", rock.c);
        assertEquals("<DIDL-Lite></DIDL-Lite>", rock.d);
        assertEquals("TuneIn", rock.e);
        assertTrue("a key with a url is written back with it", rock.f);

        b_2 mix = keys.get(1);
        assertEquals("Morning Mix", mix.a);
        assertEquals("Spotify", mix.e);
        assertFalse("a key without a url", mix.f);
        assertTrue(mix.b());

        assertFalse("an empty key holds no preset", keys.get(2).b());
    }

    @Test
    public void theKeyMappingItWritesParsesBackToTheSameKeys() throws Exception {
        List<b_2> keys = c_2.a(QUEUE_CONTEXT);

        String xml = c_2.b(keys);
        assertTrue(xml.contains("<ListName>KeyMappingQueue</ListName>"));
        assertTrue(xml.contains("<Key1><Name>Rock &amp; Roll</Name>"));
        assertTrue(xml.contains("<Key3></Key3>"));

        List<b_2> again = c_2.a(xml);
        assertEquals(keys.size(), again.size());
        for (int i = 0; i < keys.size(); i++) {
            assertEquals(keys.get(i).a, again.get(i).a);
            assertEquals(keys.get(i).b, again.get(i).b);
            assertEquals(keys.get(i).c, again.get(i).c);
            assertEquals(keys.get(i).d, again.get(i).d);
            assertEquals(keys.get(i).e, again.get(i).e);
            assertEquals(keys.get(i).f, again.get(i).f);
        }

        assertTrue(c_2.c(keys).contains("<ActionFlag>1</ActionFlag>"));
    }
}
