package org.teleal.cling.c.a.a.u;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The base of the queue readers that fill one list (j fills a SourceItemTTPod): a subclass sets
 * c and fills it from the SAX events; a() reads the queue xml given to the constructor and gives
 * c, with what was read up to a fault in the xml.
 */
public class i extends DefaultHandler {

    protected SourceItemBase c;

    protected final String context;

    public i(String context) {
        this.context = context;
    }

    public SourceItemBase a() {
        if (context == null) {
            return c;
        }
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            try {
                factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception ignored) {
                // not every parser supports these features
            }
            factory.newSAXParser().parse(new ByteArrayInputStream(context.getBytes(StandardCharsets.UTF_8)), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return c;
    }
}
