/*
 * Parses the XML string given at construction with a SAX parser, passing this object as the
 * handler. Subclasses install an item in their constructors and fill it through overridden
 * callbacks, which parse2 drives before returning that item.
 */
package org.teleal.cling.playqueue.parse;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;

import com.zentalia.wiimu.common.utils.log.Logger2;

public class SimpleTotalQueueParseHandler extends BaseQueueParseHandler {

	private final String xml;

	public SimpleTotalQueueParseHandler(String xml) {
		super(xml);
		this.xml = xml;
	}

	
	public  SourceItemBase parse2() {
		
		try {
		      InputStream inputStream = new ByteArrayInputStream(
						xml.getBytes("utf-8"));
		      SAXParserFactory saxfac = SAXParserFactory.newInstance();
		      try {
		          saxfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
		          saxfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		      } catch (Exception ignored) {
		          // not every parser supports these features
		      }
			  SAXParser sax = saxfac.newSAXParser();
			  sax.parse(inputStream, this);
			  inputStream.close();
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.info("Pandora", "--------------SimpleTotalQueueParseHandler--"+e);
		    }
			return item;
	    }

}
