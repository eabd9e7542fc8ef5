package org.teleal.cling.support.playqueue.callback.xml;

/**
 * Escaping for DIDL-Lite metadata. escape gives the plain text of a value the speaker sent
 * (entities turned back into characters, null as ""); escapeValue escapes a value for an element
 * of the DIDL document; escapeDocument escapes a whole DIDL document once more so that it can sit
 * as text inside a Metadata element of the PlayList xml.
 */
public final class DidlEscaper {

    private DidlEscaper() {
    }

    public static String escape(String text) {
        return XmlEscape.d(text);
    }

    public static String escapeValue(String value) {
        return XmlEscape.b(XmlEscape.d(value));
    }

    public static String escapeDocument(String didl) {
        return didl == null ? "" : XmlEscape.b(didl);
    }
}
