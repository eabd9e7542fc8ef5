/*
 * Holds one key mapping entry. toXml renders it as the child elements that KeyMappingXml wraps in
 * a numbered Key element.
 */
package org.teleal.cling.c.a.a.v;

import android.text.TextUtils;

import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

public class KeyMappingItem {

	public String  name     = "";
	
	public String  url      = "";
	
	public String  picUrl   = "";
	
	public String  metadata = "";

	public String  source   = "";
	
	/**
	 * Set by the parser when url is non-empty; it decides whether Url and Metadata are written by
	 * toXml.
	 */
	public boolean includeUrl = false;
	
	public boolean hasName() {
		if (name != null && name.trim().length() != 0)
			return true;
		return false;
	}
	
	public String toXml() {
		StringBuilder sb = new StringBuilder("");
		// An item with a blank or null name renders as an empty string, so its Key element is
		// written with no content.
		if (name!=null&&name.trim().length()!=0) {
			// Each value passes through XmlEscape.a and then XmlEscape.b, and null values are
			// written as empty elements.
			sb.append("<Name>"+XmlEscape.b(XmlEscape.a(name==null?"":name))+"</Name>");
			sb.append("<PicUrl>"+XmlEscape.b(XmlEscape.a(picUrl==null?"":picUrl))+"</PicUrl>");
			sb.append("<Source>"+XmlEscape.b(XmlEscape.a(source==null?"":source))+"</Source>");
			// Url and Metadata are only written for keys that carry a playable url
			if (includeUrl) {
				if (!TextUtils.isEmpty(url)) {
					sb.append("<Url>"+XmlEscape.b(XmlEscape.a(url==null?"":url))+"</Url>");
				}
				if (!TextUtils.isEmpty(metadata)) {
					sb.append("<Metadata>"+XmlEscape.b(XmlEscape.a(metadata==null?"":metadata))+"</Metadata>");
				}
			}
		}
		return sb.toString();
	}
}
