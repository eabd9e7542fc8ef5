/*
 * Turns an XML list of download tasks into DownloadTaskItemInfo objects using a SAX parser. parse
 * first rewrites numbered tags such as <Task7> to <Task>, then streams the bytes through
 * TaskXmlHandler. The handler creates one task object at each Task start tag and fills its fields
 * from the child elements that close inside it. It appends that object to its list when the Task
 * closes. The handler keeps state between callbacks, so each call builds a new one, and the list
 * it fills is what parse returns.
 */
package org.teleal.cling.support.playqueue.callback.mediamanager;

import com.galsaza.model.download.DownloadTaskItemInfo;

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

public class DowloadXml2TaskItemInfo {

    public static List<DownloadTaskItemInfo> parse(String XmlStr)
            throws IOException, ParserConfigurationException, SAXException {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        // Both external entity features are switched off before the parser is created, so entity
        // declarations that point at outside resources are not loaded during parsing.
        spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        SAXParser saxParser = spf.newSAXParser();
        TaskXmlHandler handler = new TaskXmlHandler();
        // Numbered tags such as <Task1> are reduced to <Task>
        XmlStr = XmlStr.replaceAll("<Task\\d{1,2}>", "<Task>").replaceAll("</Task\\d{1,2}>", "</Task>");
        // The renaming has to come before parsing, because SAX reports the literal tag name. A tag
        // with three or more digits, such as <Task100>, matches no branch in the handler and
        // starts no new task object.
        saxParser.parse(new ByteArrayInputStream(XmlStr.getBytes("utf-8")), handler);
        // The list keeps document order, and input with no Task elements gives an empty list.
        return handler.getTasks();
    }

    /**
     * Stateful handler meant for a single parse: its buffer and current task carry over from one
     * callback to the next.
     */
    static class TaskXmlHandler extends DefaultHandler {

        public List<DownloadTaskItemInfo> getTasks() {
            return tasks;
        }

        private List<DownloadTaskItemInfo> tasks = new ArrayList<DownloadTaskItemInfo>();

        /**
         * Cleared at each start tag other than Task, so at a field's end tag it holds just that
         * field's content.
         */
        StringBuffer text = new StringBuffer();
        /**
         * Only tested for null, so characters are collected once any element has started.
         */
        private String currentTag = null;

        /**
         * Replaced by a fresh object at every <Task>. A field element seen before the first <Task>
         * finds it null and throws NullPointerException.
         */
        DownloadTaskItemInfo currentTask = null;

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            super.characters(ch, start, length);
            // Whitespace between elements is appended too, but the next field's start tag clears
            // it before it can reach a value.
            if (null != currentTag) {
                String s = new String(ch, start, length);
                text.append(s);
            }
        }

        /**
         * startDocument and endDocument only delegate to DefaultHandler and add no behaviour.
         */
        @Override
        public void endDocument() throws SAXException {
            super.endDocument();
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            super.endElement(uri, localName, qName);

            if (qName != null) {
                // A Task is added even when it held no child fields, leaving its fields at the
                // object's defaults.
                if (qName.equals("Task")) {
                    tasks.add(currentTask);
                } else if (qName.equals("URL")) {
                    // URL, FileName, Album, Title and Artist pass through XmlText.toText, while
                    // TaskID below is stored as the raw, untrimmed buffer.
                    currentTask.playURL = XmlText.toText(text.toString());
                } else if (qName.equals("TaskID")) {
                    currentTask.taskID = text.toString();
                } else if (qName.equals("FileName")) {
                    currentTask.fileName = XmlText.toText(text.toString());
                } else if (qName.equals("Force")) {
                    // Blank numeric text leaves the field at its default. Integer.parseInt gets
                    // the trimmed text, so non-numeric or out-of-int-range values throw
                    // NumberFormatException out of parse.
                    if (text.toString().trim().length() != 0) {
                        currentTask.force = Integer.parseInt(text.toString().trim());
                    }
                } else if (qName.equals("Status")) {
                    if (text.toString().trim().length() != 0) {
                        currentTask.status = Integer.parseInt(text.toString().trim());
                    }
                } else if (qName.equals("Code")) {
                    if (text.toString().trim().length() != 0) {
                        currentTask.code = Integer.parseInt(text.toString().trim());
                    }
                } else if (qName.equals("Length")) {
                    if (text.toString().trim().length() != 0) {
                        currentTask.length = Integer.parseInt(text.toString().trim());
                    }
                } else if (qName.equals("Context-Length")) {
                    // The Context-Length element fills content_length, with the same blank check
                    // and parseInt as Force.
                    if (text.toString().trim().length() != 0) {
                        currentTask.content_length = Integer.parseInt(text.toString().trim());
                    }
                } else if (qName.equals("Album")) {
                    currentTask.album = XmlText.toText(text.toString());
                } else if (qName.equals("Title")) {
                    currentTask.title = XmlText.toText(text.toString());
                } else if (qName.equals("Artist")) {
                    currentTask.artist = XmlText.toText(text.toString());
                } else if (qName.equals("Duration")) {
                    if (text.toString().trim().length() != 0) {
                        currentTask.duration = Integer.parseInt(text.toString().trim());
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
                    // The Task branch does not clear the buffer; any text before the first field
                    // is dropped when that field starts.
                    currentTask = new DownloadTaskItemInfo();
                } else {
                    text = new StringBuffer();
                }
            }
        }

    }

}
