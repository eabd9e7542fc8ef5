/*
 * SAX handler that fills one PresetItemSpotify from the text of five elements: PresetName,
 * PresetKey, Press_type, Volume and Name. Every callback first hands the event to the superclass,
 * then does its own work. startElement records the current tag name. characters appends text
 * chunks to a shared buffer while that name is one of the five. endElement trims the buffer into
 * the matching item field and swaps in an empty buffer. All the casts rely on the constructor
 * having set item to a PresetItemSpotify.
 */
package org.teleal.cling.core.playqueue.xml;

import android.util.Log;

import org.teleal.cling.playqueue.parse.SimpleTotalQueueParseHandler;
import org.teleal.cling.support.playqueue.callback.spotify.PresetItemSpotify;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class PresetParseHandler extends SimpleTotalQueueParseHandler
{
    public PresetParseHandler(String queueName)
    {
        super(queueName);
        // Set after the super call, so it replaces whatever the superclass constructor left in the
        // inherited item field; endElement's casts depend on this type.
        item = new PresetItemSpotify();
    }

    /**
     * Qualified name of the most recently started element; it is never cleared on an end tag.
     */
    String currentElement = null;
    /**
     * Collects text for the current element; stays null until the first matching text arrives.
     */
    StringBuffer buffer = null;

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        super.characters(ch, start, length);
        if (currentElement != null)
        {
            // A parser may split one element's text over several characters calls, so each chunk
            // is appended rather than assigned.
            String value = new String(ch, start, length);
            if (currentElement.equals("PresetName"))
            {
                // Created lazily; once any of the five elements has ended, a fresh empty buffer is
                // always in place.
                if (buffer == null)
                {
                    buffer = new StringBuffer();
                }
                buffer.append(value);
            }
            else if (currentElement.equals("PresetKey"))
            {
                if (buffer == null)
                {
                    buffer = new StringBuffer();
                }
                buffer.append(value);
            }
            else if (currentElement.equals("Press_type"))
            {
                if (buffer == null)
                {
                    buffer = new StringBuffer();
                }
                buffer.append(value);
            }
            else if (currentElement.equals("Volume"))
            {
                if (buffer == null)
                {
                    buffer = new StringBuffer();
                }
                buffer.append(value);
            }
            else if (currentElement.equals("Name"))
            {
                if (buffer == null)
                {
                    buffer = new StringBuffer();
                }
                buffer.append(value);
            }

        }
    }

    @Override
    public void endDocument() throws SAXException
    {
        super.endDocument();
        // Logs the filled item at error level once the whole document is parsed.
        Log.e("label", "parse ok----------" + item);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException
    {
        super.endElement(uri, localName, qName);
        if (qName != null)
        {
            if (qName.equals("PresetName"))
            {
                // The buffer is null only if no text arrived for any of the five elements yet; the
                // field then keeps its old value.
                if (buffer != null)
                {
                    ((PresetItemSpotify) item).PresetName = buffer.toString().trim();
                    // Starts the next element with an empty buffer so values do not run together.
                    buffer = new StringBuffer();
                }
            }
            else if (qName.equals("PresetKey"))
            {
                if (buffer != null)
                {
                    ((PresetItemSpotify) item).PresetKey = buffer.toString().trim();
                    buffer = new StringBuffer();
                }
            }
            else if (qName.equals("Press_type"))
            {
                if (buffer != null)
                {
                    ((PresetItemSpotify) item).Press_type = buffer.toString().trim();
                    buffer = new StringBuffer();
                }
            }
            else if (qName.equals("Volume"))
            {
                if (buffer != null)
                {
                    ((PresetItemSpotify) item).Volume = buffer.toString().trim();
                    buffer = new StringBuffer();
                }
            }
            else if (qName.equals("Name"))
            {
                if (buffer != null)
                {
                    ((PresetItemSpotify) item).Name = buffer.toString().trim();
                    buffer = new StringBuffer();
                }
            }
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
    {
        super.startElement(uri, localName, qName, attributes);
        // Because currentElement outlives the end tag, whitespace after a closing tag lands in the
        // next buffer, and the trim in endElement removes it. For example, with PresetName then
        // Volume 30 on the next line, the buffer holds a newline plus 30 and is stored as 30.
        currentElement = qName;

    }
}
