package com.galsaza.utils;

import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import org.xml.sax.XMLReader;

import java.lang.reflect.Field;

/**
 * Lets Html.fromHtml read a custom font tag (for example {@code <myfont size="16px">...</myfont>}):
 * the text inside gets the tag's size, in pixels. Other tags are left to Html.
 */
public class FontTagHandler implements Html.TagHandler {

    private final String tagName;
    private int start = -1;
    private int sizePx = -1;

    public FontTagHandler(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (tag == null || !tag.equalsIgnoreCase(tagName)) {
            return;
        }
        if (opening) {
            start = output.length();
            sizePx = parseSize(readAttribute(xmlReader, "size"));
        } else if (start >= 0) {
            int end = output.length();
            if (sizePx > 0 && end > start) {
                output.setSpan(new AbsoluteSizeSpan(sizePx), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            start = -1;
            sizePx = -1;
        }
    }

    /** "16px " -> 16; -1 when there is no number. */
    static int parseSize(String value) {
        if (value == null) {
            return -1;
        }
        String digits = value.trim().replace("px", "").trim();
        try {
            return Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * Html.TagHandler gets no attributes; the parser behind Html (TagSoup) keeps those of the
     * element being opened in theNewElement.theAtts, read here by reflection. null when absent.
     */
    private static String readAttribute(XMLReader xmlReader, String name) {
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            if (element == null) {
                return null;
            }
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            if (atts instanceof org.xml.sax.Attributes) {
                return ((org.xml.sax.Attributes) atts).getValue(name);
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
        return null;
    }
}
