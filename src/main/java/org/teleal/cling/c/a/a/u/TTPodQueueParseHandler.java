/*
 * Fills a SourceItemTTPod, held in the inherited field c, from the text of the Name, Source,
 * SearchUrl, Quality, UpdateTime, LastPlayIndex and TrackNumber elements of a queue XML document.
 * startElement records which element is open. characters collects text into one shared buffer
 * while that element is one of those names. endElement moves the trimmed buffer into the matching
 * field of c and starts a new buffer. ListInfo is recognised in both branches but stores nothing,
 * and endDocument only logs the filled item.
 */
package org.teleal.cling.c.a.a.u;

import com.zentalia.wiimu.common.utils.log.Logger2;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemTTPod;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TTPodQueueParseHandler extends QueueItemParseHandler {

	/**
	 * Last start tag seen; it is never cleared on an end tag, so text between elements is still
	 * credited to the element that just closed until the next start tag.
	 */
	String currentElement = null;
	/**
	 * Shared by every field and created on first use; after a field is stored it is replaced by an
	 * empty buffer rather than set to null.
	 */
	StringBuffer textBuffer = null;

	public TTPodQueueParseHandler(String context) {
		super(context);
		c = new SourceItemTTPod();
	}

	/**
	 * SAX may deliver one element's text in several chunks, so chunks are appended and only read
	 * when the element ends.
	 */
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
		if (currentElement == null)
			return;
		String tempValue = new String(ch, start, length);
		if (currentElement.equals("Name")) {
			if (textBuffer == null) {
				textBuffer = new StringBuffer();
			}
			textBuffer.append(tempValue);
		} else if (currentElement.equals("ListInfo")) {
		} else if (currentElement.equals("Source")) {
			if (textBuffer == null) {
				textBuffer = new StringBuffer();
			}
			textBuffer.append(tempValue);
		} else if (currentElement.equals("SearchUrl")) {
			if (textBuffer == null) {
				textBuffer = new StringBuffer();
			}
			textBuffer.append(tempValue);
		} else if (currentElement.equals("Quality")) {
			if (textBuffer == null) {
				textBuffer = new StringBuffer();
			}
			textBuffer.append(tempValue);
		} else if (currentElement.equals("UpdateTime")) {
			if (textBuffer == null) {
				textBuffer = new StringBuffer();
			}
			textBuffer.append(tempValue);
		} else if (currentElement.equals("LastPlayIndex")) {
			if (textBuffer == null) {
				textBuffer = new StringBuffer();
			}
			textBuffer.append(tempValue);
		} else if (currentElement.equals("TrackNumber")) {
			if (textBuffer == null) {
				textBuffer = new StringBuffer();
			}
			textBuffer.append(tempValue);
		}
	}

	@Override
	public void endDocument() throws SAXException {
		super.endDocument();
		Logger2.info("label", "parse ok----------" + c);
	}

	/**
	 * A field is only written if text arrived for it; an element that received no text leaves the
	 * earlier value of c untouched.
	 */
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (qName == null)
			return;
		if (qName.equals("Name")) {
			if (textBuffer != null) {
				// trim removes the whitespace that lands in the buffer after the previous end tag,
				// because currentElement still names that element, e.g. "\n  abc" is stored as
				// "abc".
				c.Name = textBuffer.toString().trim();
				textBuffer = new StringBuffer();
			}
		} else if (qName.equals("ListInfo")) {
		} else if (qName.equals("Source")) {
			if (textBuffer != null) {
				c.Source = textBuffer.toString().trim();
				textBuffer = new StringBuffer();
			}
		} else if (qName.equals("SearchUrl")) {
			if (textBuffer != null) {
				c.SearchUrl = textBuffer.toString().trim();
				textBuffer = new StringBuffer();
			}
		} else if (qName.equals("Quality")) {
			if (textBuffer != null) {
				c.Quality = textBuffer.toString().trim();
				textBuffer = new StringBuffer();
			}
		} else if (qName.equals("UpdateTime")) {
			if (textBuffer != null) {
				c.UpdateTime = textBuffer.toString().trim();
				textBuffer = new StringBuffer();
			}
		} else if (qName.equals("LastPlayIndex")) {
			if (textBuffer != null) {
				c.LastPlayIndex = textBuffer.toString().trim();
				textBuffer = new StringBuffer();
			}
		} else if (qName.equals("TrackNumber")) {
			if (textBuffer != null) {
				c.TrackNumber = textBuffer.toString().trim();
				textBuffer = new StringBuffer();
			}
		}
	}

	/**
	 * Only the qName is kept; attributes and namespaces are not examined here.
	 */
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		currentElement = qName;
	}
}
