/*
 * Abstract holder of one static helper that passes text to DidlEscaper.escape.
 */
package org.teleal.cling.support.playqueue.callback.mediamanager;

import org.teleal.cling.support.playqueue.callback.xml.DidlEscaper;

abstract public class XmlText {

    public static String toText(String text) {
        return DidlEscaper.escape(text);
    }
}
