/*
 * Parses XML replies about downloads into model objects with SAX, using one static entry point for
 * each kind of reply. Each entry point builds a parser with external entities disabled, rewrites
 * numbered container tags (<Task7> or <Item7>) to their bare form, and feeds the UTF-8 bytes to
 * its own handler. The four list handlers share one pattern: a container start tag creates a new
 * item, and each field start tag clears a text buffer. The field's end tag stores that buffer into
 * the item, and the container's end tag appends the item. DiskInfoXmlHandler instead joins two
 * values into a single "Number:FreeSize" string.
 */
package org.teleal.cling.support.playqueue.callback.mediamanager;

import com.galsaza.model.download.BaseDownloadTaskItemInfo;
import com.galsaza.model.download.CurrDownloadTaskItemInfo;
import com.galsaza.model.download.FinishDownloadAlbumItemInfo;
import com.galsaza.model.download.FinishDownloadTaskItemInfo;
import com.galsaza.model.download.FinishDwonloadArtistItemInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class ParserDowloadXml2ItemInfo {

    /**
     * Reads the current download queue: Task elements become CurrDownloadTaskItemInfo objects with
     * the same field mapping as DowloadXml2TaskItemInfo.parse.
     */
    public static List<BaseDownloadTaskItemInfo> parsedownloadtask(String XmlStr)
            throws IOException, ParserConfigurationException, SAXException {
        // The entity features are set on the factory before newSAXParser, so the parser made from
        // it inherits them.
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser saxParser = spf.newSAXParser();
        CurrTaskXmlHandler handler = new CurrTaskXmlHandler();
        // Only Task tags with one or two digits are rewritten; <Task100> keeps its name and
        // matches no handler branch.
        XmlStr = XmlStr.replaceAll("<Task\\d{1,2}>", "<Task>").replaceAll("</Task\\d{1,2}>", "</Task>");
        // UTF-8 is a charset every Java platform supports, so the named-charset getBytes succeeds
        // here.
        saxParser.parse(new ByteArrayInputStream(XmlStr.getBytes("utf-8")), handler);
        // Returns the handler's own list, filled in document order.
        return handler.getItems();
    }

    /**
     * Reads finished downloads: each Item becomes a FinishDownloadTaskItemInfo.
     */
    public static List<BaseDownloadTaskItemInfo> parsefinishedtask(String XmlStr)
            throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser saxParser = spf.newSAXParser();
        FinishTaskXmlHandler handler = new FinishTaskXmlHandler();
        // For example, <Item12> and </Item12> become <Item> and </Item>, the name
        // FinishTaskXmlHandler tests for.
        XmlStr = XmlStr.replaceAll("<Item\\d{1,2}>", "<Item>").replaceAll("</Item\\d{1,2}>", "</Item>");
        saxParser.parse(new ByteArrayInputStream(XmlStr.getBytes("utf-8")), handler);
        return handler.getItems();
    }

    /**
     * Each Item becomes a FinishDownloadAlbumItemInfo holding an album name, a picture and a
     * count.
     */
    public static List<BaseDownloadTaskItemInfo> parseFinishAlbum(String XmlStr)
            throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser saxParser = spf.newSAXParser();
        FinishAlbumXmlHandler handler = new FinishAlbumXmlHandler();
        XmlStr = XmlStr.replaceAll("<Item\\d{1,2}>", "<Item>").replaceAll("</Item\\d{1,2}>", "</Item>");
        saxParser.parse(new ByteArrayInputStream(XmlStr.getBytes("utf-8")), handler);
        return handler.getItems();
    }

    /**
     * Each Item becomes a FinishDwonloadArtistItemInfo holding an artist name, a picture and a
     * count.
     */
    public static List<BaseDownloadTaskItemInfo> parseFinishArtist(String XmlStr)
            throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser saxParser = spf.newSAXParser();
        FinishArtistXmlHandler handler = new FinishArtistXmlHandler();
        XmlStr = XmlStr.replaceAll("<Item\\d{1,2}>", "<Item>").replaceAll("</Item\\d{1,2}>", "</Item>");
        saxParser.parse(new ByteArrayInputStream(XmlStr.getBytes("utf-8")), handler);
        return handler.getItems();
    }

    /**
     * Returns a single string rather than a list. The result is the empty string when neither
     * Number nor FreeSize has non-blank text.
     */
    public static String parseMediaDiskInfo(String XmlStr)
            throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser saxParser = spf.newSAXParser();
        DiskInfoXmlHandler handler = new DiskInfoXmlHandler();
        XmlStr = XmlStr.replaceAll("<Item\\d{1,2}>", "<Item>").replaceAll("</Item\\d{1,2}>", "</Item>");
        saxParser.parse(new ByteArrayInputStream(XmlStr.getBytes("utf-8")), handler);
        // The result is read after parse returns, once every end tag has been handled.
        return handler.getDiskInfo();
    }

    /**
     * Same callbacks and field mapping as TaskXmlHandler. The item is held as
     * BaseDownloadTaskItemInfo, so each field branch casts it back to CurrDownloadTaskItemInfo.
     */
    static class CurrTaskXmlHandler extends DefaultHandler {

        public List<BaseDownloadTaskItemInfo> getItems() {
            return items;
        }

        private List<BaseDownloadTaskItemInfo> items = new ArrayList<BaseDownloadTaskItemInfo>();

        /**
         * Cleared at each non-Task start tag, so at a field's end tag it holds only that field's
         * characters and nothing from earlier siblings.
         */
        StringBuffer text = new StringBuffer();
        private String currentTag = null;
        /**
         * Assigned only at a Task start tag and always to a CurrDownloadTaskItemInfo, which is why
         * the casts below succeed. Before the first Task it is null, and a field element there
         * throws NullPointerException.
         */
        BaseDownloadTaskItemInfo currentItem = null;

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // Characters count once any element has started. Whitespace between siblings lands in
            // the buffer but is wiped by the next field's start tag.
            if (null != currentTag) {
                String s = new String(ch, start, length);
                text.append(s);
            }
        }

        /**
         * Only delegates to DefaultHandler, as does startDocument.
         */
        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);

            if (qName != null) {
                // The item is added when its Task closes, even if none of its fields were set.
                if (qName.equals("Task")) {
                    items.add(currentItem);
                } else if (qName.equals("URL")) {
                    ((CurrDownloadTaskItemInfo) currentItem).playURL = XmlText.toText(text.toString());
                } else if (qName.equals("TaskID")) {
                    ((CurrDownloadTaskItemInfo) currentItem).taskID = text.toString();
                } else if (qName.equals("FileName")) {
                    ((CurrDownloadTaskItemInfo) currentItem).fileName = XmlText.toText(text.toString());
                } else if (qName.equals("Force")) {
                    // Blank numbers keep their default. parseInt sees the trimmed text, so
                    // a value beyond int range throws NumberFormatException.
                    if (text.toString().trim().length() != 0) {
                        ((CurrDownloadTaskItemInfo) currentItem).force = Integer.parseInt(text.toString().trim());
                    }
                } else if (qName.equals("Status")) {
                    if (text.toString().trim().length() != 0) {
                        ((CurrDownloadTaskItemInfo) currentItem).status = Integer.parseInt(text.toString().trim());
                    }
                } else if (qName.equals("Code")) {
                    if (text.toString().trim().length() != 0) {
                        ((CurrDownloadTaskItemInfo) currentItem).code = Integer.parseInt(text.toString().trim());
                    }
                } else if (qName.equals("Length")) {
                    if (text.toString().trim().length() != 0) {
                        ((CurrDownloadTaskItemInfo) currentItem).length = Integer.parseInt(text.toString().trim());
                    }
                } else if (qName.equals("Context-Length")) {
                    // Context-Length fills content_length, following the same blank and parseInt
                    // rule as Force.
                    if (text.toString().trim().length() != 0) {
                        ((CurrDownloadTaskItemInfo) currentItem).content_length = Integer.parseInt(text.toString().trim());
                    }
                } else if (qName.equals("Album")) {
                    ((CurrDownloadTaskItemInfo) currentItem).album = XmlText.toText(text.toString());
                } else if (qName.equals("Title")) {
                    ((CurrDownloadTaskItemInfo) currentItem).title = XmlText.toText(text.toString());
                } else if (qName.equals("Artist")) {
                    ((CurrDownloadTaskItemInfo) currentItem).artist = XmlText.toText(text.toString());
                } else if (qName.equals("Duration")) {
                    if (text.toString().trim().length() != 0) {
                        ((CurrDownloadTaskItemInfo) currentItem).duration = Integer.parseInt(text.toString().trim());
                    }
                }
            }
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            currentTag = qName;

            if (qName != null) {

                if (qName.equals("Task")) {
                    // This is the only place currentItem is assigned. The buffer is not cleared
                    // here, so text before the first field is dropped when that field starts.
                    currentItem = new CurrDownloadTaskItemInfo();
                } else {
                    text = new StringBuffer();
                }
            }
        }

    }

    /**
     * Handler for finished-download Items. It uses the same buffer-and-item pattern, keyed on Item
     * instead of Task, and stores into FinishDownloadTaskItemInfo.
     */
    static class FinishTaskXmlHandler extends DefaultHandler {

        public List<BaseDownloadTaskItemInfo> getItems() {
            return items;
        }

        private List<BaseDownloadTaskItemInfo> items = new ArrayList<BaseDownloadTaskItemInfo>();

        StringBuffer text = new StringBuffer();
        private String currentTag = null;
        /**
         * Holds the FinishDownloadTaskItemInfo created at each Item start, and is null until the
         * first Item.
         */
        BaseDownloadTaskItemInfo currentItem = null;

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            if (null != currentTag) {
                String s = new String(ch, start, length);
                text.append(s);
            }
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);

            if (qName != null) {
                if (qName.equals("Item")) {
                    // Appended when the Item closes. The next Item start replaces currentItem, so
                    // entries already in the list are not touched again.
                    items.add(currentItem);
                } else if (qName.equals("FileID")) {
                    // FileID must be a plain int. Blank text leaves the default, and
                    // non-numeric text throws NumberFormatException.
                    if (text.toString().trim().length() != 0) {
                        ((FinishDownloadTaskItemInfo) currentItem).fileID = Integer.parseInt(text.toString().trim());
                    }
                } else if (qName.equals("Album")) {
                    ((FinishDownloadTaskItemInfo) currentItem).album = XmlText.toText(text.toString());
                } else if (qName.equals("AlbumURL")) {
                    ((FinishDownloadTaskItemInfo) currentItem).albumURL = XmlText.toText(text.toString());
                } else if (qName.equals("Title")) {
                    ((FinishDownloadTaskItemInfo) currentItem).title = XmlText.toText(text.toString());
                } else if (qName.equals("Artist")) {
                    // Artist and Path are set only when their text is non-blank, so an empty tag
                    // keeps the object's default. Album, AlbumURL and Title take even blank text
                    // through XmlText.toText.
                    if (text.toString().trim().length() != 0) {
                        ((FinishDownloadTaskItemInfo) currentItem).artist = XmlText.toText(text.toString());
                    }
                } else if (qName.equals("Path")) {
                    if (text.toString().trim().length() != 0) {
                        ((FinishDownloadTaskItemInfo) currentItem).path = XmlText.toText(text.toString());
                    }
                }
            }
        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            // Updated for every element, but only checked for null in characters.
            currentTag = qName;

            if (qName != null) {

                if (qName.equals("Item")) {
                    currentItem = new FinishDownloadTaskItemInfo();
                } else {
                    text = new StringBuffer();
                }
            }
        }

    }

    /**
     * Handler for artist summaries. Name fills artist, Pic fills picURL and Num fills totalNum on
     * a FinishDwonloadArtistItemInfo created at each Item start.
     */
    static class FinishArtistXmlHandler extends DefaultHandler {

        public List<BaseDownloadTaskItemInfo> getItems() {
            return items;
        }

        private List<BaseDownloadTaskItemInfo> items = new ArrayList<BaseDownloadTaskItemInfo>();

        StringBuffer text = new StringBuffer();
        private String currentTag = null;
        /**
         * Assigned only at an Item start and always to a FinishDwonloadArtistItemInfo, which the
         * casts in endElement rely on.
         */
        BaseDownloadTaskItemInfo currentItem = null;

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            if (null != currentTag) {
                String s = new String(ch, start, length);
                text.append(s);
            }
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);

            // A null qName ends the callback early, with the same effect as the enclosing null
            // check in the other handlers.
            if (qName == null)
                return;

            if (qName.equals("Item")) {
                items.add(currentItem);
            } else if (qName.equals("Name")) {
                // A blank Name keeps the default artist, while Pic is stored even when blank.
                if (text.toString().trim().length() != 0) {
                    ((FinishDwonloadArtistItemInfo) currentItem).artist = XmlText
                            .toText(text.toString());
                }
            } else if (qName.equals("Pic")) {
                ((FinishDwonloadArtistItemInfo) currentItem).picURL = XmlText.toText(text.toString());
            } else if (qName.equals("Num")) {
                // Num must be an int, otherwise
                // NumberFormatException propagates to the caller.
                if (text.toString().trim().length() != 0) {
                    if (text.toString().trim().length() != 0) {
                        ((FinishDwonloadArtistItemInfo) currentItem).totalNum = Integer.parseInt(text
                                .toString().trim());
                    }
                }
            }

        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            currentTag = qName;

            if (qName == null)
                return;

            // A new item is created for each Item; every other start tag, including Name, Pic and
            // Num, clears the buffer.
            if (qName.equals("Item")) {
                currentItem = new FinishDwonloadArtistItemInfo();
            } else {
                text = new StringBuffer();
            }

        }

    }

    /**
     * Handler for album summaries, with the same shape as FinishArtistXmlHandler, but Name goes
     * into album on a FinishDownloadAlbumItemInfo.
     */
    static class FinishAlbumXmlHandler extends DefaultHandler {

        public List<BaseDownloadTaskItemInfo> getItems() {
            return items;
        }

        private List<BaseDownloadTaskItemInfo> items = new ArrayList<BaseDownloadTaskItemInfo>();

        StringBuffer text = new StringBuffer();
        private String currentTag = null;
        /**
         * Assigned only at an Item start and always to a FinishDownloadAlbumItemInfo, so the casts
         * in endElement hold.
         */
        BaseDownloadTaskItemInfo currentItem = null;

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            if (null != currentTag) {
                String s = new String(ch, start, length);
                text.append(s);
            }
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);

            if (qName != null) {
                if (qName.equals("Item")) {
                    items.add(currentItem);
                } else if (qName.equals("Name")) {
                    // Blank Name text leaves album at its default, whereas Pic is stored
                    // unconditionally.
                    if (text.toString().trim().length() != 0) {
                        ((FinishDownloadAlbumItemInfo) currentItem).album = XmlText.toText(text.toString());
                    }
                } else if (qName.equals("Pic")) {
                    ((FinishDownloadAlbumItemInfo) currentItem).picURL = XmlText.toText(text.toString());
                } else if (qName.equals("Num")) {
                    // Num goes through Integer.parseInt on the trimmed text. Non-numeric text, or
                    // a value beyond int range, throws NumberFormatException out of
                    // parseFinishAlbum.
                    if (text.toString().trim().length() != 0) {
                        if (text.toString().trim().length() != 0) {
                            ((FinishDownloadAlbumItemInfo) currentItem).totalNum = Integer.parseInt(text
                                    .toString().trim());
                        }
                    }
                }
            }

        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            currentTag = qName;

            if (qName != null) {

                if (qName.equals("Item")) {
                    currentItem = new FinishDownloadAlbumItemInfo();
                } else {
                    text = new StringBuffer();
                }
            }
        }

    }

    /**
     * Builds one string from the Number and FreeSize elements wherever they occur in the document,
     * ignoring every other element.
     */
    static class DiskInfoXmlHandler extends DefaultHandler {

        // Result as "Number:FreeSize"
        public String getDiskInfo() {
            return diskInfo;
        }

        /**
         * Starts empty. For example, <Number>2</Number><FreeSize>1024</FreeSize> gives "2" and
         * then "2:1024". If Number is blank or missing, the result is ":1024".
         */
        private String diskInfo = "";

        StringBuffer text = new StringBuffer();
        private String currentTag = null;

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            if (null != currentTag) {
                String s = new String(ch, start, length);
                text.append(s);
            }
        }

        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);

            if (qName == null)
                return;

            if (qName.equals("Number")) {
                if (text.toString().trim().length() != 0) {
                    // Stored untrimmed, so " 2 " keeps its spaces. A later non-blank Number
                    // overwrites everything collected so far, including any FreeSize suffix.
                    diskInfo = text.toString();
                }
            } else if (qName.equals("FreeSize")) {
                if (text.toString().trim().length() != 0) {
                    // Appended, not replaced: two non-blank FreeSize elements after Number 2 give
                    // "2:1024:512".
                    diskInfo += (":" + text.toString());
                }
            }

        }

        @Override
        public void startDocument() throws SAXException {
            super.startDocument();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException {
            super.startElement(uri, localName, qName, attributes);

            currentTag = qName;

            if (qName == null)
                return;

            // Only these two tags clear the buffer, because they are the only values read. Text of
            // other elements accumulates until the next Number or FreeSize start tag clears it.
            if (qName.equals("Number")) {
                text = new StringBuffer();
            } else if (qName.equals("FreeSize")) {
                text = new StringBuffer();
            }

        }

    }

}
