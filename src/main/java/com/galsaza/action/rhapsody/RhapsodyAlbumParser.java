/*
 * Builds a RhapsodyAlbumInfo from a metadata string. XmlAlbumInfo first converts the string to an
 * AlbumInfo, which the Rhapsody item copies through parse. Then the station, track, artist and
 * album ids, plus rate, format and bitrate, are cut straight out of the raw text.
 */
package com.galsaza.action.rhapsody;

import com.galsaza.model.AlbumInfo;
import com.galsaza.model.rhapsody.RhapsodyAlbumInfo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;

public class RhapsodyAlbumParser
{
    /**
     * Static and synchronized, so concurrent calls run one at a time on the class lock.
     */
    public static synchronized RhapsodyAlbumInfo parseAlbumInfo(String paramString)
    {
        Pattern localPattern;
        Matcher localMatcher;
        AlbumInfo localAlbumInfo = XmlAlbumInfo.convert2AlbumInfo(paramString);
        RhapsodyAlbumInfo localRhapsodyAlbumInfo = new RhapsodyAlbumInfo();
        localRhapsodyAlbumInfo.parse(localAlbumInfo);

        
        // The lookbehind and the lazy .*? capture the value of the first item id attribute up to
        // its closing quote; for example, item id="abc" gives abc.
        localPattern = Pattern.compile("(?<=item id=\").*?(?=\")");
        localMatcher = localPattern.matcher(paramString);
        if (localMatcher.find()) {
            localRhapsodyAlbumInfo.StationId = localMatcher.group();
        } else {
            localRhapsodyAlbumInfo.StationId = "";
        }
        if (paramString.contains("<song:id>")) {
            // Only the opening tag is checked; the substring runs from the opening tag to the
            // first closing tag and then drops the opening tag, so <song:id>42</song:id> gives 42.
            localRhapsodyAlbumInfo.TrackId = paramString.substring(paramString.indexOf("<song:id>"), paramString.indexOf("</song:id>")).replace("<song:id>", "");
        } else
        	localRhapsodyAlbumInfo.TrackId = "";
        if (paramString.contains("<song:singerid>"))
        	localRhapsodyAlbumInfo.ArtistId = paramString.substring(paramString.indexOf("<song:singerid>"), paramString.indexOf("</song:singerid>")).replace("<song:singerid>", "");
        else
        	localRhapsodyAlbumInfo.ArtistId = "";
        if (paramString.contains("<song:albumid>"))
        	localRhapsodyAlbumInfo.AlbumId = paramString.substring(paramString.indexOf("<song:albumid>"), paramString.indexOf("</song:albumid>")).replace("<song:albumid>", "");
        else
        	localRhapsodyAlbumInfo.AlbumId = "";         
    
        String rate_hz = "";
        String format_s = "";
        // Bitrate defaults to "0", while rate and format default to an empty string.
        String bitrate_s = "0";       

        // Each extraction has its own try, so a failure in one keeps that field's default without
        // affecting the others.
        try
        {
            if (paramString.contains("<song:rate_hz>"))
            	rate_hz = paramString.substring(paramString.indexOf("<song:rate_hz>"), paramString.indexOf("</song:rate_hz>")).replace("<song:rate_hz>", "");
        } catch (Exception localException)
        {
        }
        try
        {
            if (paramString.contains("<song:format_s>"))
            	format_s = paramString.substring(paramString.indexOf("<song:format_s>"), paramString.indexOf("</song:format_s>")).replace("<song:format_s>", "");
        } catch (Exception localException)
        {
        }
        try
        {
            if (paramString.contains("<song:bitrate>"))
            	bitrate_s = paramString.substring(paramString.indexOf("<song:bitrate>"), paramString.indexOf("</song:bitrate>")).replace("<song:bitrate>", "");
        } catch (Exception localException)
        {
        }
    	localRhapsodyAlbumInfo.rate_hz = rate_hz;
    	localRhapsodyAlbumInfo.format_s = format_s;
    	localRhapsodyAlbumInfo.bitrate_s = bitrate_s;
        return localRhapsodyAlbumInfo;
    }
}
