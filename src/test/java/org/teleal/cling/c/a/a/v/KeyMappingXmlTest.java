/*
 * Checks KeyMappingXml against a sample QueueContext with three numbered keys: a full TuneIn
 * preset with escaped entities, a Spotify preset with no Url, and an empty Key3. The first test
 * reads the keys and their fields. The second writes them back with toXml, parses that output
 * again and compares every field key by key; it also checks that toXmlWithActionFlag adds an
 * ActionFlag of 1. The third checks that PlaylistXmlBuilder.buildAlbumInfoXml writes a search url
 * holding an ampersand so that a real XML parser returns it unchanged.
 */
package org.teleal.cling.c.a.a.v;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.teleal.cling.playqueue.xml.PlaylistXmlBuilder;
import org.teleal.cling.support.playqueue.callback.model.QueueInfo;
import org.xml.sax.InputSource;

/**
 * The speaker's preset keys as GetKeyMapping returns them (the QueueContext of the PlayQueue
 * service): KeyMappingXml parses the numbered Key elements into KeyMappingItem keys, and the SetKeyMapping xml it
 * writes from them parses back to the same keys.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KeyMappingXmlTest {

    /**
     * The first test checks each entity here in decoded form: the &amp; in the name and url, and
     * the escaped DIDL-Lite in Metadata. Key3 is present but empty, so it still counts as a key.
     */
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
        List<KeyMappingItem> keys = KeyMappingXml.parse(QUEUE_CONTEXT);

        // The count is three, not two: the empty Key3 still yields an item, told apart only by
        // hasName returning false.
        assertEquals(3, keys.size());
        KeyMappingItem rock = keys.get(0);
        assertEquals("Rock & Roll", rock.name);
        assertEquals("http://radio.example/rock?a=1&b=2", rock.url);
        assertEquals("http://pics.example/rock.jpg", rock.picUrl);
        assertEquals("<DIDL-Lite></DIDL-Lite>", rock.metadata);
        assertEquals("TuneIn", rock.source);
        // includeUrl follows whether the key had a Url element. It is true for Key1 and false for
        // Key2, which has none.
        assertTrue("a key with a url is written back with it", rock.includeUrl);

        KeyMappingItem mix = keys.get(1);
        assertEquals("Morning Mix", mix.name);
        assertEquals("Spotify", mix.source);
        assertFalse("a key without a url", mix.includeUrl);
        assertTrue(mix.hasName());

        assertFalse("an empty key holds no preset", keys.get(2).hasName());
    }

    @Test
    public void theKeyMappingItWritesParsesBackToTheSameKeys() throws Exception {
        List<KeyMappingItem> keys = KeyMappingXml.parse(QUEUE_CONTEXT);

        String xml = KeyMappingXml.toXml(keys);
        assertTrue(xml.contains("<ListName>KeyMappingQueue</ListName>"));
        assertTrue(xml.contains("<Key1><Name>Rock &amp; Roll</Name>"));
        // The written xml must escape the ampersand again and keep Key3 as an empty element, so
        // the round trip keeps the same number of slots.
        assertTrue(xml.contains("<Key3></Key3>"));

        List<KeyMappingItem> again = KeyMappingXml.parse(xml);
        assertEquals(keys.size(), again.size());
        for (int i = 0; i < keys.size(); i++) {
            assertEquals(keys.get(i).name, again.get(i).name);
            assertEquals(keys.get(i).url, again.get(i).url);
            assertEquals(keys.get(i).picUrl, again.get(i).picUrl);
            assertEquals(keys.get(i).metadata, again.get(i).metadata);
            assertEquals(keys.get(i).source, again.get(i).source);
            assertEquals(keys.get(i).includeUrl, again.get(i).includeUrl);
        }

        assertTrue(KeyMappingXml.toXmlWithActionFlag(keys).contains("<ActionFlag>1</ActionFlag>"));
    }

    @Test
    public void aPresetListWhoseSearchUrlHasAQueryIsWellFormedXml() throws Exception {
        QueueInfo queue = new QueueInfo();
        queue.listName = "Jazz";
        queue.sourceName = "Ximalaya";
        // The & between the two query parameters is the case under test. Written raw, it would
        // make the DOM parse below throw instead of returning the text.
        queue.searchUrl = "http://api.example/albums?id=7&page=1";

        String xml = PlaylistXmlBuilder.buildAlbumInfoXml(queue, null);
        // A standard DOM parser decodes &amp;, so getTextContent must equal the url as set above,
        // character for character.
        String searchUrl = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml))).getElementsByTagName("SearchUrl").item(0).getTextContent();
        assertEquals("http://api.example/albums?id=7&page=1", searchUrl);
    }
}
