package org.teleal.cling.c.a.a.v;

import android.text.TextUtils;

import org.teleal.cling.support.playqueue.callback.xml.e_2;

public class b_2 {

	public String  a     = "";
	
	public String  b      = "";
	
	public String  c   = "";
	
	public String  d = "";

	public String  e   = "";
	
	public boolean f = false;
	
	/**
	 * Uses the same blank test as toXml.
	 */
	public boolean b() {
		if (a != null && a.trim().length() != 0)
			return true;
		return false;
	}
	
	/**
	 * A null or blank name gives an empty string, so a nameless key writes no fields, not even
	 * PicUrl or Source.
	 */
	public String toXml() {
		StringBuilder sb = new StringBuilder("");
		if (a!=null&&a.trim().length()!=0) {
			sb.append("<Name>"+e_2.b(e_2.a(a==null?"":a))+"</Name>");
			sb.append("<PicUrl>"+e_2.b(e_2.a(c==null?"":c))+"</PicUrl>");
			sb.append("<Source>"+e_2.b(e_2.a(e==null?"":e))+"</Source>");
			// Url and Metadata are only written for keys that carry a playable url
			if (f) {
				if (!TextUtils.isEmpty(b)) {
					sb.append("<Url>"+e_2.b(e_2.a(b==null?"":b))+"</Url>");
				}
				if (!TextUtils.isEmpty(d)) {
					sb.append("<Metadata>"+e_2.b(e_2.a(d==null?"":d))+"</Metadata>");
				}
			}
		}
		return sb.toString();
	}
}
