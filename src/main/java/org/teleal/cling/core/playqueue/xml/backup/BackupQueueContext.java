/*
 * Static helpers that turn a QueueInfo, and for some sources a list of AlbumInfo tracks, into
 * PlayList XML strings for queue backup. Most methods delegate to PlaylistXmlBuilder. The radio,
 * radio-backup and Rhapsody forms are assembled inline in a fresh StringBuffer per call. Text
 * fields are passed through DidlEscaper.escape and then XmlEscaper.escapeXmlValue, while numeric
 * and boolean-derived fields are appended as plain string conversions. No state is kept between
 * calls.
 */
package org.teleal.cling.core.playqueue.xml.backup;

import com.galsaza.model.AlbumInfo;

import java.util.List;

import org.teleal.cling.playqueue.xml.PlaylistXmlBuilder;
import org.teleal.cling.support.playqueue.callback.model.QueueInfo;
import org.teleal.cling.support.playqueue.callback.xml.DidlEscaper;
import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import com.zentalia.wiimu.common.utils.log.Logger2;

public class BackupQueueContext
{
	/**
	 * Every member is static, so instances carry nothing.
	 */
	public BackupQueueContext()
	{
	}

	public static String getQueueContext(QueueInfo queue)
	{
	    return PlaylistXmlBuilder.buildQueueXml(queue);
	}

	public static String getQueueCopyContext(QueueInfo queue)
	{
	    return PlaylistXmlBuilder.buildQueueCopyXml(queue);
	}

	/**
	 * Writes a ListInfo with Radio set to 1, a fixed SourceName literal in place of
	 * queue.sourceName, and the escaped originSource and searchUrl; no Tracks element is written.
	 */
	public static String getRadioContext(QueueInfo queue)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" ?>");

		sb.append("<PlayList>");
		// ListName
		sb.append("<ListName>" + PlaylistXmlBuilder.XmlEscaper.escapeXmlValue(DidlEscaper.escape(queue.listName)) + "</ListName>");
		sb.append("<ListInfo>");

		sb.append("<Radio>" + 1 + "</Radio>");
		sb.append("<SourceName>" + "Example Radio" + "</SourceName>");
		// originSource is escaped like the other text fields.
		sb.append("<OriginSource>" + PlaylistXmlBuilder.XmlEscaper.escapeXmlValue(DidlEscaper.escape(queue.originSource)) + "</OriginSource>");
		sb.append("<SearchUrl>" + PlaylistXmlBuilder.XmlEscaper.escapeXmlValue(DidlEscaper.escape(queue.searchUrl)) + "</SearchUrl>");
		sb.append("</ListInfo>");

		sb.append("</PlayList>");
		return sb.toString();
	}

/**
 * Uses the same builder as getUSBDiskBackupQueueContext, so both yield the same XML for the same
 * input.
 */
public static String getAlbumInfoBackupContext(QueueInfo queue, List<AlbumInfo> trackInfos2)
{
	String context = null;
	Logger2.d("IHEART_NEW", "getOtherCustomBackupQueueContext" );
	context = PlaylistXmlBuilder.buildAlbumInfoXml(queue, trackInfos2);
	return context;
}

	public static String getBackupQueueContextForRadio(QueueInfo queue)
	{
		Logger2.d("IHEART_NEW", "getBackupQueueContextForRadio" );
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" ?>");

		sb.append("<PlayList>");
		// ListName
		sb.append("<ListName>" + PlaylistXmlBuilder.XmlEscaper.escapeXmlValue(DidlEscaper.escape(queue.listName)) + "</ListName>");
		sb.append("<ListInfo>");

		// The comparison is exact and case-sensitive, and the literal is on the left, so a null
		// sourceName still gets Radio 0; only the source named exactly iHeartRadio omits the
		// element.
		if (!"iHeartRadio".equals(queue.sourceName))
		{
			sb.append("<Radio>" + 0 + "</Radio>");
		}

		sb.append("<SourceName>" + PlaylistXmlBuilder.XmlEscaper.escapeXmlValue(DidlEscaper.escape(queue.sourceName)) + "</SourceName>");
		// SrcParent repeats listName.
		sb.append("<SrcParent>" + PlaylistXmlBuilder.XmlEscaper.escapeXmlValue(DidlEscaper.escape(queue.listName)) + "</SrcParent>");
		sb.append("<StationID>" + PlaylistXmlBuilder.XmlEscaper.escapeXmlValue(DidlEscaper.escape(queue.stationId)) + "</StationID>");
		// trackNumber, quality and the page counters are appended through string conversion
		// without escaping.
		sb.append("<TrackNumber>" + queue.trackNumber + "</TrackNumber>");

		sb.append("<SearchUrl>" + PlaylistXmlBuilder.XmlEscaper.escapeXmlValue(DidlEscaper.escape(queue.searchUrl)) + "</SearchUrl>");
		// A null loginUsername is replaced by an empty string before escaping, so the escapers
		// never receive null here.
		sb.append("<Login_username>" + PlaylistXmlBuilder.XmlEscaper.escapeXmlValue(DidlEscaper.escape(queue.loginUsername == null ? "" : queue.loginUsername)) + "</Login_username>");

		sb.append("<Quality>" + queue.quality + "</Quality>");

		sb.append("<CurrentPage>" + queue.currentPage + "</CurrentPage>");
		sb.append("<TotalPages>" + queue.totalPages + "</TotalPages>");
		sb.append("</ListInfo>");

		// The radio backup always ends with an empty self-closing Tracks element and no track
		// entries.
		sb.append("<Tracks/>");

		sb.append("</PlayList>");
		return sb.toString();
	}

    /**
     * TTPOD backup is produced by buildMTrackXml.
     */
    public static String getTTPODBackupQueueContext(QueueInfo queue, List<AlbumInfo> trackInfos2)
	{
    	String context = null;
    	Logger2.d("IHEART_NEW", "getTTPODBackupQueueContext" );
		context = PlaylistXmlBuilder.buildMTrackXml(queue, trackInfos2);
		return context;
	}

    /**
     * Tidal backup is produced by buildCustomAlbumXml.
     */
    public static String getTidalBackupQueueContext(QueueInfo queue, List<AlbumInfo> trackInfos2)
    {
        String context = null;
        Logger2.d("IHEART_NEW", "getTidalBackupQueueContext" );
        context = PlaylistXmlBuilder.buildCustomAlbumXml(queue, trackInfos2);
        return context;
    }

    public static String getUSBDiskBackupQueueContext(QueueInfo queue, List<AlbumInfo> trackInfos2)
    {
        String context = null;
        Logger2.d("IHEART_NEW", "getUSBDiskBackupQueueContext" );
        context = PlaylistXmlBuilder.buildAlbumInfoXml(queue, trackInfos2);
        return context;
    }

    /**
     * Delegates to buildAlbumTracksXml, which receives the track list unchanged.
     */
    public static String getAlbumTracksBackupContext(QueueInfo queue, List<AlbumInfo> tracks)
	{
		String context = null;
		Logger2.d("IHEART_NEW", "getOtherCustomBackupQueueContext" );
		context = PlaylistXmlBuilder.buildAlbumTracksXml(queue, tracks);
		return context;
	}

	/**
	 * Delegates to buildAccountListXml.
	 */
	public static String getAccountListContext(QueueInfo queue, List<AlbumInfo> albumInfos)
	{
		String result = PlaylistXmlBuilder.buildAccountListXml(queue, albumInfos);
		return result;
	}

	/**
	 * Delegates to buildQualityXml, which takes only the queue.
	 */
	public static String getQualityContext(QueueInfo queue)
	{
		String result = PlaylistXmlBuilder.buildQualityXml(queue);
		return result;
	}
	
	/**
	 * Builds Rhapsody backup XML: ListInfo with paging and play-position fields, then one numbered
	 * Track element per AlbumInfo, each holding its URL, metadata, song id and source type.
	 */
	public static String getBackupQueueContextRhapsody(QueueInfo queue, List<AlbumInfo> trackInfos2)
	{
		Logger2.d("RHAPSODY", "getBackupQueueContextRhapsody" );
		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version=\"1.0\" ?>");
		sb.append("<PlayList>");
		sb.append("<ListName>" + PlaylistXmlBuilder.XmlEscaper.escapeXmlValue(DidlEscaper.escape(queue.listName)) + "</ListName>");

		sb.append("<ListInfo>");

		// AlarmPlayIndex is written only in alarm mode and carries lastPlayIndex, the same value
		// written again as LastPlayIndex below.
		if(queue.alarmMode)
		{
			sb.append("<AlarmPlayIndex>" + queue.lastPlayIndex + "</AlarmPlayIndex>");
		}

		String sType = "";
		sType = PlaylistXmlBuilder.XmlEscaper.escapeXmlValue(DidlEscaper.escape(queue.sourceName));
		sb.append("<SourceName>" + sType + "</SourceName>");
		sb.append("<SearchUrl>" + PlaylistXmlBuilder.XmlEscaper.escapeXmlValue(DidlEscaper.escape(queue.searchUrl)) + "</SearchUrl>");
		sb.append("<Login_username>" + PlaylistXmlBuilder.XmlEscaper.escapeXmlValue(DidlEscaper.escape(queue.loginUsername == null ? "" : queue.loginUsername)) + "</Login_username>");
		
		sb.append("<TrackNumber>" + queue.trackNumber + "</TrackNumber>");
		sb.append("<Quality>" + queue.quality + "</Quality>");
		sb.append("<UpdateTime>" + queue.updateTime + "</UpdateTime>");
		sb.append("<LastPlayIndex>" + queue.lastPlayIndex + "</LastPlayIndex>");
		// SwitchPageMode is always written as 0.
		sb.append("<SwitchPageMode>" + 0 + "</SwitchPageMode>");
		sb.append("<CurrentPage>" + queue.currentPage + "</CurrentPage>");
		sb.append("<TotalPages>" + queue.totalPages + "</TotalPages>");
		sb.append("</ListInfo>");

		// tracks info.
		if (trackInfos2 != null && trackInfos2.size() > 0)
		{
			
			// Tracks is written only for a non-null, non-empty list; otherwise the PlayList has no
			// Tracks element at all, unlike the radio backup's empty one.
			sb.append("<Tracks>");
			
			// Element names are numbered from 1, so a three-item list produces Track1, Track2 and
			// Track3.
			for (int i = 0; i < trackInfos2.size(); i++)
			{   
				AlbumInfo albumInfo = trackInfos2.get(i);
				StringBuffer sb_track = new StringBuffer();
				sb_track.append("<Track" + (i + 1) + ">");
				// URL
				sb_track.append("<URL>" + PlaylistXmlBuilder.XmlEscaper.escapeXmlValue(DidlEscaper.escape(albumInfo.playUri)) + "</URL>");

				sb_track.append("<Metadata>");
				// If convert2XmlRhapsody throws, nothing from it is appended and Metadata stays
				// empty, so one bad track does not stop the rest of the document.
				try
				{
					sb_track.append(XmlAlbumInfo.convert2XmlRhapsody(albumInfo, false));
				}
				catch (Exception e)
				{
					e.printStackTrace();
					sb_track.append("");
				}
				sb_track.append("</Metadata>");

				// Id
				sb_track.append("<Id>" + albumInfo.song_id + "</Id>");
				// sourceType is escaped like the other text fields.
				sb_track.append("<Source>" + PlaylistXmlBuilder.XmlEscaper.escapeXmlValue(DidlEscaper.escape(albumInfo.sourceType)) + "</Source>");
				sb_track.append("</Track" + (i + 1) + ">");

				// Each track is built in its own buffer and then appended whole.
				sb.append(sb_track);
			}
			sb.append("</Tracks>");
		}
		sb.append("</PlayList>");
		return sb.toString();
	}

}
