/*
 * Converts between key mapping XML and lists of KeyMappingItem. parse rewrites numbered Key tags
 * to plain Key and runs a SAX parse with the nested handler, which builds one item per Key element
 * in document order. toXml and toXmlWithActionFlag go the other way, numbering the items from Key1
 * upward inside a KeyList.
 */
package org.teleal.cling.c.a.a.v;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import com.zentalia.wiimu.common.utils.log.Logger2;

import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class KeyMappingXml {

	/**
	 * Pairs with toXml, since the regex accepts one or two digits. For example, Key1 to Key99 all
	 * become Key, but a Key100 tag is left as is and its entry is not collected.
	 */
	public static synchronized List<KeyMappingItem> parse(String httpHeader) throws IOException, ParserConfigurationException, SAXException {
		// numbered <KeyN> tags are normalized to <Key> before parsing
		String xmlContext = httpHeader.replaceAll("<Key\\d{1,2}>", "<Key>").replaceAll("</Key\\d{1,2}>", "</Key>");
		Logger2.debug("UPNP-SEARCH", "keymapping xmlContext: " + xmlContext);
		return KeyMappingXml.parseXml(xmlContext);
	}

	/**
	 * Writes the header, ListName, a fixed MaxNumber of 20 and then each item. A null list gives a
	 * KeyList with no keys, and two items give Key1 and Key2 elements.
	 */
	public static String toXml(List<KeyMappingItem> keys) {
		String xml = "";
		xml += "<?xml version=\"1.0\"?>";
		xml += "<KeyList> ";
		xml += "<ListName>" + XmlEscape.b("KeyMappingQueue") + "</ListName>";
		xml += "<MaxNumber>20</MaxNumber> ";
		if (keys != null) {
			for (int i = 0; i < keys.size(); i++) {
				// Numbering is i + 1, so the first item is Key1, not Key0.
				xml += "<Key" + (i + 1) + ">" + keys.get(i).toXml() + "</Key" + (i + 1) + ">";
			}
		}
		xml += "</KeyList>";
		return xml;
	}

	/**
	 * Same output as toXml, with an ActionFlag of 1 written between ListName and MaxNumber.
	 */
	public static String toXmlWithActionFlag(List<KeyMappingItem> keys) {
		String xml = "";
		xml += "<?xml version=\"1.0\"?>";
		xml += "<KeyList> ";
		xml += "<ListName>" + XmlEscape.b("KeyMappingQueue") + "</ListName>";
		xml += "<ActionFlag>1</ActionFlag>";
		xml += "<MaxNumber>20</MaxNumber> ";
		if (keys != null) {
			for (int i = 0; i < keys.size(); i++) {
				xml += "<Key" + (i + 1) + ">" + keys.get(i).toXml() + "</Key" + (i + 1) + ">";
			}
		}
		xml += "</KeyList>";
		return xml;
	}

	private static List<KeyMappingItem> parseXml(String xmlContext) throws IOException, ParserConfigurationException, SAXException {
		SAXParserFactory spf = SAXParserFactory.newInstance();
		SAXParser sp = spf.newSAXParser();
		a handler = new a();
		// getBytes uses the platform default charset to turn the string into the bytes the parser
		// reads.
		sp.parse(new ByteArrayInputStream(xmlContext.getBytes()), handler);
		return handler.getKeys();
	}

	/**
	 * SAX handler keeping one buffer per field and the item being built. currentKey is non-null
	 * only between a Key start tag and its end tag.
	 */
	static class a extends DefaultHandler {

		KeyMappingItem             currentKey     = null;

		StringBuffer    nameBuffer     = new StringBuffer();
		StringBuffer    urlBuffer      = new StringBuffer();
		StringBuffer    picUrlBuffer   = new StringBuffer();
		StringBuffer    metadataBuffer = new StringBuffer();
		StringBuffer    sourceBuffer   = new StringBuffer();
		String          currentTag     = null;

		/**
		 * Filled in the order Key elements close; returned directly by getKeys.
		 */
		List<KeyMappingItem> keys = new ArrayList<KeyMappingItem>();

		public List<KeyMappingItem> getKeys() {
			return keys;
		}

		/**
		 * External entities are never loaded; they resolve to empty content.
		 */
		@Override
		public InputSource resolveEntity(String publicId, String systemId) throws IOException, SAXException {
			return new InputSource(new StringReader(""));
		}

		@Override
		public void characters(char[] ch, int start, int length) throws SAXException {
			super.characters(ch, start, length);
			if (currentTag == null)
				return;
			String tempValue = new String(ch, start, length);
			// Text directly inside Key is ignored; only the child elements carry values.
			if (currentTag.equals("Key")) {

			} else if (currentTag.equals("Name")) {
				nameBuffer.append(tempValue);
			} else if (currentTag.equals("Url")) {
				urlBuffer.append(tempValue);
			} else if (currentTag.equals("Metadata")) {
				metadataBuffer.append(tempValue);
			} else if (currentTag.equals("PicUrl")) {
				picUrlBuffer.append(tempValue);
			} else if (currentTag.equals("Source")) {
				sourceBuffer.append(tempValue);
			}
		}

		@Override
		public void endDocument() throws SAXException {
			super.endDocument();
		}

		@Override
		public void endElement(String uri, String localName, String qName) throws SAXException {
			super.endElement(uri, localName, qName);
			// Field elements that appear outside a Key element are dropped because currentKey is
			// null there.
			if (qName == null || currentKey == null)
				return;
			if (qName.equals("Key")) {
				// includeUrl is derived here from the parsed url, so an entry without a Url
				// element is later serialised without Url and Metadata.
				if (currentKey.url != null && currentKey.url.length() > 0)
					currentKey.includeUrl = true;
				keys.add(currentKey);
				currentKey = null;
			} else if (qName.equals("Name")) {
				// Name and Url are passed through XmlEscape.a, while Metadata, PicUrl and Source are
				// stored as read.
				currentKey.name = XmlEscape.a(nameBuffer.toString());
			} else if (qName.equals("Url")) {
				currentKey.url = XmlEscape.a(urlBuffer.toString());
			} else if (qName.equals("Metadata")) {
				currentKey.metadata = metadataBuffer.toString();
			} else if (qName.equals("PicUrl")) {
				currentKey.picUrl = picUrlBuffer.toString();
			} else if (qName.equals("Source")) {
				currentKey.source = sourceBuffer.toString();
			}
		}

		@Override
		public void startDocument() throws SAXException {
			super.startDocument();
		}

		@Override
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			// currentTag is never cleared, so text after an end tag is appended to that field's
			// buffer. This is harmless because the value was already stored and the buffer is
			// replaced at the next start tag of that field.
			currentTag = qName;
			if (qName == null)
				return;
			if (qName.equals("Key")) {
				currentKey = new KeyMappingItem();
			} else if (qName.equals("Name")) {
				nameBuffer = new StringBuffer();
			} else if (qName.equals("Url")) {
				urlBuffer = new StringBuffer();
			} else if (qName.equals("Metadata")) {
				metadataBuffer = new StringBuffer();
			} else if (qName.equals("PicUrl")) {
				picUrlBuffer = new StringBuffer();
			} else if (qName.equals("Source")) {
				sourceBuffer = new StringBuffer();
			}
		}

	}
}
