package org.teleal.cling.support.playqueue.callback.xml;

/**
 * Text for the PlayQueue xml. b escapes the five XML special characters, a turns those entities
 * back into characters, and d is a for a value that may be null (null gives ""). Builders write
 * b(d(value)), so a value that came escaped from the speaker is not escaped twice.
 */
public class XmlEscape {

    private static final String[][] ENTITIES = {
            {"&", "&amp;"}, {"<", "&lt;"}, {">", "&gt;"}, {"\"", "&quot;"}, {"'", "&apos;"}};

    /** XML unescape: "&amp;lt;" gives "&lt;", "&lt;" gives "<". */
    public static String a(String s) {
        if (s == null || s.indexOf('&') < 0) {
            return s;
        }
        StringBuilder out = new StringBuilder(s.length());
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '&') {
                int semi = s.indexOf(';', i);
                if (semi > i) {
                    String entity = s.substring(i, semi + 1);
                    String decoded = decode(entity);
                    if (decoded != null) {
                        out.append(decoded);
                        i = semi + 1;
                        continue;
                    }
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static String decode(String entity) {
        for (String[] e : ENTITIES) {
            if (e[1].equals(entity)) {
                return e[0];
            }
        }
        try {
            if (entity.startsWith("&#x") || entity.startsWith("&#X")) {
                return new String(Character.toChars(Integer.parseInt(entity.substring(3, entity.length() - 1), 16)));
            }
            if (entity.startsWith("&#")) {
                return new String(Character.toChars(Integer.parseInt(entity.substring(2, entity.length() - 1))));
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return null;
    }

    /** XML escape of a value; null stays null. */
    public static String b(String s) {
        if (s == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&apos;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /** The plain text of a value that may be escaped already; null gives "". */
    public static String d(String s) {
        return s == null ? "" : a(s);
    }
}
