/*
 * Builds an AlexaAlbumInfo from the common album fields of XmlAlbumInfo, then pulls the
 * song:controls and song:subid values out of the raw XML by plain string search.
 */
package org.teleal.cling.c.a.a.u.k;

import android.text.TextUtils;

import com.galsaza.model.alexa.AlexaAlbumInfo;

import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;

public class AlexaAlbumInfoParser {

	public synchronized static AlexaAlbumInfo parseAlbumInfo(String itemXml) {
		AlexaAlbumInfo info = new AlexaAlbumInfo();
		info.parse(XmlAlbumInfo.convert2AlbumInfo(itemXml));
		String controls_str = "";
		try {
			// Takes the text between the opening and closing tag and strips the opening tag. If
			// the closing tag is missing, indexOf returns -1, substring throws, and the value
			// stays empty.
			if (itemXml.contains("<song:controls>"))
				controls_str = itemXml.substring(itemXml.indexOf("<song:controls>"), itemXml.indexOf("</song:controls>")).replace("<song:controls>", "");
		} catch (Exception e) {
		}
		// An empty value leaves controls as constructed; non-numeric text such as "abc" sets it to
		// -1.
		if (!TextUtils.isEmpty(controls_str))
			try {
				info.controls = Integer.parseInt(controls_str);
			} catch (Exception e) {
				info.controls = -1;
			}
		String subid_str = "";
		try {
			if (itemXml.contains("<song:subid>"))
				subid_str = itemXml.substring(itemXml.indexOf("<song:subid>"), itemXml.indexOf("</song:subid>")).replace("<song:subid>", "");
		} catch (Exception e) {
		}
		// radioname is the empty string when the XML has no song:subid element.
		info.radioname = subid_str;
		return info;
	}

}
