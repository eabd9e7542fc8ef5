/*
 * Builds a Deezer-sourced AlbumInfo from a DeezerEntry by copying titles, artwork and ids, and
 * getId turns the entry's composite id strings into numeric ids.
 */
package com.galsaza.model.deezer;

import com.zentalia.wiimu.common.utils.StringUtils2;
import com.galsaza.action.login.AccountSourceHelper;
import com.galsaza.model.AlbumInfo;

public class DeezerAlbumInfo extends AlbumInfo{

	public DeezerEntry deezerEntry;
	/**
	 * A value above zero marks the entry as freemium in isFreemium, while zero or the default -1
	 * does not.
	 */
	public int skiplimit = -1; // default is unknown
	
	public int quality = -1; // default is unknown
		
	public static final String PlayUrl = "wiimu_search://";

	@Override
	public boolean isFreemium() {
		return skiplimit > 0;
	}
		
	public static DeezerAlbumInfo convert(DeezerEntry deezerEntry) {		
		if (deezerEntry == null) 
			return null;
		
		 DeezerAlbumInfo albumInfo = new DeezerAlbumInfo();
		 albumInfo.deezerEntry = deezerEntry;
		 albumInfo.sourceType = "Deezer";
		 albumInfo.title = deezerEntry.title;
		 albumInfo.artist = deezerEntry.artist == null ? "" : deezerEntry.artist.title;
		 albumInfo.album = deezerEntry.album == null ? "" : deezerEntry.album.title;
		 // The play URI is the fixed prefix followed by the numeric id, so an unparseable id
		 // yields the prefix plus 0.
		 albumInfo.playUri = PlayUrl + getId(deezerEntry.id);
		 albumInfo.song_id = getId(deezerEntry.id);
		 albumInfo.duration = deezerEntry.duration * 1000;
		 albumInfo.Singer_ID = deezerEntry.artist == null ? 0 : getId(deezerEntry.artist.id) ;
		 albumInfo.album_id = deezerEntry.album == null ? 0 : getId(deezerEntry.album.id) ;
		 albumInfo.albumArtURI = DeezerEntry.getImageUrl(deezerEntry.images);
		 albumInfo.albumArtURI = DeezerEntry.getImageUrl(deezerEntry.images);
		 albumInfo.title = deezerEntry.title;
		 albumInfo.artist = deezerEntry.artist == null ? "" : deezerEntry.artist.title;
		 albumInfo.mMusicList = AccountSourceHelper.DeezerEntryConverter.toMusicList(deezerEntry, 5, 0);
		 return albumInfo;
	}
	
	/**
	 * Takes the third comma-separated field and strips quotes and closing brackets: for
	 * ["a","b","123"] that field is "123"] and becomes 123. Blank input, fewer than three fields,
	 * the text null or a non-numeric field all give 0.
	 */
	private static long getId(String id) {
		if (StringUtils2.isBlank(id))
			return 0;
		
		String[] r = id.split(",");
		if (r == null || r.length < 3) 
			return 0;
		
		String idd = r[2];
		idd = idd.replaceAll("\"", "").replaceAll("\\]", "").replaceAll("\\[]", "");
		if (idd.equals("null"))
			return 0;
		
		long ret = 0;
		try {
			ret = Long.parseLong(idd);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return ret;
	}
}
