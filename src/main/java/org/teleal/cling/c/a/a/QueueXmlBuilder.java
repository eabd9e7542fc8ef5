/*
 * Builds play-queue XML documents as plain strings, with one static builder per kind of list, from
 * source items, list headers, play items or album records. When a builder returns a document, it
 * opens with an XML declaration and a PlayList root holding ListName, a ListInfo block and, in
 * some builders, a Tracks block whose children are named Track1, Track2 and so on. Most text
 * values pass through XmlEscape.d and then the nested helper a.b before insertion, while numbers,
 * flags and a few strings are concatenated as they are. Several builders read login names or
 * quality settings from application singletons. Some also write their normalised SearchUrl,
 * Quality or TrackNumber back into the object they were given, so the caller's object keeps those
 * values after the call.
 */
package org.teleal.cling.c.a.a;

import android.text.TextUtils;

import com.zentalia.linkplayamazonmusicsdk.model.AmazonPlayItem;
import com.zentalia.linkplayradio.bean.ZentaliaRadioPlayItem;
import com.zentalia.linkplaytuneinsdk.bean.TuneInPlayItem;
import com.zentalia.lpmdpkit.bean.LPAccount;
import com.zentalia.lpmdpkit.bean.LPPlayHeader;
import com.zentalia.lpmdpkit.bean.LPPlayItem;
import com.zentalia.lpmdpkit.bean.LPPlayMusicList;
import com.zentalia.lpmdpkit.utils.CryptoUtils;
import com.zentalia.lpmsdeezer.bean.LPDeezerHeader;
import com.zentalia.lpmsspotify.bean.SpotifyHeader;
import com.zentalia.lpmsspotify.bean.SpotifyPlayItem;
import com.zentalia.lpmstidal.bean.TidalHeader;
import com.zentalia.lpmstidal.bean.TidalPlayItem;
import com.lpms.calmradio.CalmRadioManager;
import com.lpms.soundmachine.SoundMachineManager;
import com.galsaza.action.qobuz2.QobuzManager;
import com.soundcloud.api.SoundCloudManager;
import com.zentalia.tidal.TidalManager;
import com.galsaza.action.deezer.DeezerUserInfoStore;
import com.galsaza.action.iheartradio2.IHeartRadioSettings;
import com.galsaza.action.log.AppLogger;
import com.galsaza.action.account.MusicSourceAccount;
import com.galsaza.action.tunein.TuneInManager;
import com.galsaza.action.tidal.TidalLoginHelper;
import com.galsaza.action.qobuz.PlaybackSettingsManager;
import com.galsaza.action.tidal.TidalUserManager;
import com.galsaza.app.WAApplication;
import com.galsaza.model.AlbumInfo;
import com.galsaza.model.alarmlight.SleepSoundPlayItem;
import com.galsaza.model.deezer.DeezerUserInfoItem;
import com.galsaza.model.rhapsody.NapsterSourceItem;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.teleal.cling.support.playqueue.callback.browsequeue.total.SourceItemBase;
import org.teleal.cling.support.playqueue.callback.model.EQuality;
import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import org.teleal.cling.support.playqueue.callback.xml.PlayListXml;
import org.teleal.cling.support.playqueue.callback.xml.DefaultQuality;
import org.teleal.cling.support.playqueue.callback.xml.XmlEscape;

import com.zentalia.wiimu.common.utils.log.Logger2;

public class QueueXmlBuilder {
    /**
     * TuneIn xml
     */
    public static String A(SourceItemBase sourceItem) {
        // Builds a one-track radio queue for a single station. ListInfo is marked as radio with
        // one track and an empty SearchUrl, and the station address goes into the track's URL
        // element instead. The track's metadata is generated from a TuneInPlayItem assembled here
        // from the item's name, address and picture. A null SearchUrl gives an empty URL element
        // rather than an exception.
        StringBuilder strbuilder = new StringBuilder();
        // Used only for the Radio flag value; TrackNumber, RealIndex and the Track1 tag use
        // literal 1s, so changing this constant alone does not renumber the track.
        final int TRACK_NO = 1;
        strbuilder.append("<?xml version=\"1.0\" ?>");
        strbuilder.append("<PlayList>");
        strbuilder.append("<ListName>");
        strbuilder.append(a.b(XmlEscape.d(sourceItem.Name)));
        strbuilder.append("</ListName>");

        strbuilder.append("<ListInfo>");
        // a.b runs here once and again, after XmlEscape.d, when the URL element is written, so the
        // https check below sees the value after a single pass.
        String url = sourceItem.SearchUrl == null ? "" : a.b(sourceItem.SearchUrl);
        // the station url is downgraded to http when the radio config asks for it
        if (TuneInManager.INSTANCE.needsLegacyTuneIn() && url.startsWith("https")) {
            url = url.replace("https", "http");
        }
        strbuilder.append("<Radio>");
        strbuilder.append(TRACK_NO);
        strbuilder.append("</Radio>");

        strbuilder.append("<SourceName>");
        strbuilder.append(a.b(XmlEscape.d(sourceItem.Source)));
        strbuilder.append("</SourceName>");

        strbuilder.append("<TrackNumber>");
        strbuilder.append(1);
        strbuilder.append("</TrackNumber>");

        strbuilder.append("<RealIndex>");
        strbuilder.append(1);
        strbuilder.append("</RealIndex>");

        strbuilder.append("<SearchUrl>");
        strbuilder.append("");
        strbuilder.append("</SearchUrl>");

        strbuilder.append("<Quality>0</Quality>");

        // StartPlayIndex is emitted only when MusicSourceAccount.isVersionSupported accepts "1.2";
        // otherwise the element is left out, not written with a default.
        if (MusicSourceAccount.isVersionSupported("1.2")) {
            strbuilder.append("<StartPlayIndex>1</StartPlayIndex>");
        }

        strbuilder.append("<CurrentPage>1</CurrentPage>");

        strbuilder.append("<TotalPages>1</TotalPages>");
        strbuilder.append("</ListInfo>");

        // Tracks
        strbuilder.append("<Tracks>");
        // This item exists to feed getTrackName, getTrackId and XmlAlbumInfo.convert2Xml below; it
        // carries the possibly downgraded address, so the metadata and the URL element hold the
        // same address.
        LPPlayItem item = new TuneInPlayItem();
        item.setTrackName(sourceItem.Name);
        item.setTrackUrl(url);
        item.setTrackImage(sourceItem.PicUrl);

        strbuilder.append("<Track");
        strbuilder.append(1);
        strbuilder.append(">");

        strbuilder.append("<URL>");
        strbuilder.append(a.b(XmlEscape.d(url)));
        strbuilder.append("</URL>");

        strbuilder.append("<Source>");
        strbuilder.append(XmlEscape.d(sourceItem.Source));
        strbuilder.append("</Source>");

        // If encoding throws (for instance on a null name), the empty catch leaves the key as an
        // empty string; the second query term is always empty in this builder.
        String key = "";
        try {
            key = URLEncoder.encode(item.getTrackName(), "UTF-8");
        } catch (Exception e1) {
        }

        String s = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&size=50&page=1", key, "");
        // URLEncoder already turns spaces inside the name into '+', so this only changes the
        // literal separator space: name "Jazz FM" encodes to "Jazz+FM" and the query becomes
        // q=Jazz+FM%20&size=50&page=1.
        s = s.replaceAll(" ", "%20");
        strbuilder.append("<Key>");
        strbuilder.append(a.b(s));
        strbuilder.append("</Key>");

        strbuilder.append("<Id>");
        // Only name, URL and image were set on the new item, so this writes whatever id a freshly
        // built TuneInPlayItem reports.
        strbuilder.append(item.getTrackId());
        strbuilder.append("</Id>");

        strbuilder.append("<Metadata>");

        String c = "";
        try {
            // If conversion throws, the stack trace is printed and Metadata stays empty, so the
            // document remains well formed but the track carries no metadata; the other builders
            // follow the same pattern.
            c = XmlAlbumInfo.convert2Xml(item);
            strbuilder.append(c);
        } catch (Exception e) {
            e.printStackTrace();
            strbuilder.append("");
        }

        strbuilder.append("</Metadata>");

        strbuilder.append("</Track1>");

        // Tracks结束
        strbuilder.append("</Tracks>");

        // PlayList结束
        strbuilder.append("</PlayList>");

        return strbuilder.toString();
    }

    /**
     * Builds a header-only queue from a list header and a user name, with no Tracks block. The
     * title, media source, search URL and user name are escaped. The header's quality is
     * concatenated unescaped as requestQuality.
     */
    public static String B(LPDeezerHeader head, String user_name, int startIdx) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(head.getHeadTitle())) + "</ListName>");

        sb.append("<ListInfo>");
        sb.append("<SourceName>" + a.b(XmlEscape.d(head.getMediaSource())) + "</SourceName>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(head.getSearchUrl())) + "</SearchUrl>");
        sb.append("<requestQuality>" + head.getQuality() + "</requestQuality>");
        // Example: startIdx 3 with the version check passing writes
        // <StartPlayIndex>3</StartPlayIndex>; startIdx 0 or below writes nothing whatever the
        // version.
        if (startIdx > 0 && MusicSourceAccount.isVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>" + startIdx + "</StartPlayIndex>");
        }
        sb.append("<Login_username>" + a.b(XmlEscape.d(user_name)) + "</Login_username>");

        sb.append("</ListInfo>");

        // PlayList结束
        sb.append("</PlayList>");

        return sb.toString();
    }

    /**
     * Builds a header-only alarm queue from a source item and returns an empty string for a null
     * item. LastPlayIndex is reused as AlarmPlayIndex and userID fills Login_username.
     * requestQuality is written unescaped, and no Tracks block is produced.
     */
    public static String C(SourceItemBase sourceItem) {
        if (sourceItem == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(sourceItem.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<AlarmPlayIndex>" + sourceItem.LastPlayIndex + "</AlarmPlayIndex>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(sourceItem.SearchUrl)) + "</SearchUrl>");
        sb.append("<SourceName>" + a.b(XmlEscape.d(sourceItem.Source)) + "</SourceName>");
        sb.append("<Login_username>" + a.b(XmlEscape.d(sourceItem.userID)) + "</Login_username>");
        sb.append("<requestQuality>" + sourceItem.requestQuality + "</requestQuality>");

        sb.append("</ListInfo>");
        sb.append("</PlayList>");

        return sb.toString();
    }

    /**
     * Builds a queue for a radio play item in one of two shapes. With isMain true it describes a
     * list: OriginSource and SearchUrl come from the item, TrackNumber is 0 and no Tracks block
     * follows. With isMain false it describes one station: SearchUrl is empty, TrackNumber is 1,
     * and a single Track1 carries the item's URL, id, a search key built from name and artist, and
     * converted metadata.
     */
    public static String D(ZentaliaRadioPlayItem item, boolean isMain) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(item.getTrackName())) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<Radio>1</Radio>");
        sb.append("<AlarmPlayIndex>1</AlarmPlayIndex>");
        // The same SourceName literal is used in both shapes and matches the Source literal
        // written into the single track.
        sb.append("<SourceName>Zentalia Radio</SourceName>");
        if (isMain) {
            sb.append("<OriginSource>" + a.b(XmlEscape.d(item.getOriginSource())) + "</OriginSource>");
        }
        // True gives 0 and false gives 1, matching whether a Track1 element is written further
        // down.
        sb.append("<TrackNumber>" + ((isMain) ? 0 : 1) + "</TrackNumber>");
        if (MusicSourceAccount.isVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>1</StartPlayIndex>");
        }
        sb.append("<SearchUrl>" + (isMain ? a.b(XmlEscape.d(item.getSearchUrl())) : "")
                + "</SearchUrl>");

        sb.append("</ListInfo>");
        if (!isMain) {
            sb.append("<Tracks>");
            StringBuffer trackSb = new StringBuffer();
            trackSb.append("<Track1>");

            trackSb.append("<Source>Zentalia Radio</Source>");
            // The track URL is escaped and processed by a.b, but getTrackId is appended as it is.
            trackSb.append("<URL>" + a.b(XmlEscape.d(item.getTrackUrl())) + "</URL>");
            trackSb.append("<Id>" + item.getTrackId() + "</Id>");
            String key = "";
            try {
                key = URLEncoder.encode(item.getTrackName(), "UTF-8");
            } catch (Exception e1) {
            }
            String key1 = "";
            try {
                key1 = URLEncoder.encode(item.getTrackArtist(), "UTF-8");
            } catch (Exception e1) {
            }
            String s = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&size=50&page=1", key, key1);
            // Both terms are URL-encoded first, so only the separating space becomes %20: name
            // "Blue Sky" with artist "Band" gives q=Blue+Sky%20Band&size=50&page=1. A term whose
            // encoding throws is left empty.
            s = s.replaceAll(" ", "%20");
            String url0 = a.b(s);

            trackSb.append("<Key>" + url0 + "</Key>");
            String c = "";
            trackSb.append("<Metadata>");
            try {
                c = XmlAlbumInfo.convert2Xml(item);
                trackSb.append(c);
            } catch (Exception e) {
                e.printStackTrace();
                trackSb.append("");
            }

            trackSb.append("</Metadata>");
            trackSb.append("</Track1>");
            sb.append(trackSb);
            sb.append("</Tracks>");
        }

        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a header-only radio list under the caller's title rather than the item's track name.
     * OriginSource and SearchUrl come from the item, and no TrackNumber, StartPlayIndex or Tracks
     * are written.
     */
    public static String E(ZentaliaRadioPlayItem item, String title) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(title)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<Radio>1</Radio>");
        sb.append("<SourceName>Zentalia Radio</SourceName>");
        sb.append("<OriginSource>" + a.b(XmlEscape.d(item.getOriginSource())) + "</OriginSource>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(item.getSearchUrl())) + "</SearchUrl>");
        sb.append("</ListInfo>");
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds the queue for a custom list whose Tracks body arrives already serialised in
     * albumInfos. A UPnPServer source gets RealIndex 1, an empty SearchUrl and no Login_username,
     * while any other source writes userID, or an empty string, as the login. Quality is written
     * as requestQuality when that field is set and as Quality otherwise. When albumInfos is empty,
     * the list's own TrackNumber field is overwritten with "0" and no Tracks block is written.
     */
    public static String F(SourceItemBase customList) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        // Only the literal source name compared here drops the Radio element; every other source
        // maps isRadio to 1 or 0.
        if (!"iHeartRadio".equals(customList.Source)) {
            sb.append("<Radio>" + (customList.isRadio ? 1 : 0) + "</Radio>");
        }
        sb.append("<Group_name>WiimuCustomList</Group_name>");
        String url0 = "";
        String username0 = "";
        int realIndex = 0;
        if (customList.SearchUrl != null) {
            // a.b is applied here and, after XmlEscape.d, once more when SearchUrl is written,
            // unless the UPnPServer branch clears it first.
            url0 = a.b(customList.SearchUrl);
        }
        // equalsIgnoreCase matches the name in any letter case; Source must be non-null here
        // because the call is made on it.
        if (customList.Source.equalsIgnoreCase("UPnPServer")) {
            // UPnP server lists carry neither a login nor a search url
            realIndex = 1;
            url0 = "";
        } else {
            if (customList.userID != null) {
                username0 = customList.userID;
            }
            sb.append("<Login_username>" + a.b(XmlEscape.d(username0)) + "</Login_username>");
        }

        // OriginSource is written only for a non-empty value; null and "" both omit it.
        if (!TextUtils.isEmpty(customList.OriginSource)) {
            sb.append("<OriginSource>" + a.b(XmlEscape.d(customList.OriginSource)) + "</OriginSource>");
        }

        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.Source)) + "</SourceName>");
        // This writes into the caller's object, so after the call a list with no albumInfos
        // reports TrackNumber "0" whatever it held before.
        if (TextUtils.isEmpty(customList.albumInfos)) {
            customList.TrackNumber = "0";
        }
        sb.append("<TrackNumber>" + customList.TrackNumber + "</TrackNumber>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(url0)) + "</SearchUrl>");
        // Example: requestQuality "" writes <Quality> with the Quality field, and requestQuality
        // "HI" writes <requestQuality>HI</requestQuality>; the two elements are never both
        // written.
        if (TextUtils.isEmpty(customList.requestQuality)) {
            sb.append("<Quality>" + customList.Quality + "</Quality>");
        } else {
            sb.append("<requestQuality>" + customList.requestQuality + "</requestQuality>");
        }

        // realIndex stays 0 for every source except UPnPServer.
        sb.append("<RealIndex>" + realIndex + "</RealIndex>");
        // LastPlayIndex fills both LastPlayIndex and AlarmPlayIndex with the same value.
        sb.append("<LastPlayIndex>" + customList.LastPlayIndex + "</LastPlayIndex>");
        sb.append("<AlarmPlayIndex>" + customList.LastPlayIndex + "</AlarmPlayIndex>");
        // SrcParent and PicUrl are concatenated without escaping, so a null field appears as the
        // text "null".
        sb.append("<SrcParent>" + customList.SrcParent + "</SrcParent>");
        sb.append("<PicUrl>" + customList.PicUrl + "</PicUrl>");
        sb.append("</ListInfo>");

        // albumInfos is inserted verbatim between the Tracks tags, with no escaping or numbering
        // here, so whatever markup it holds becomes the Tracks body.
        if (!TextUtils.isEmpty(customList.albumInfos)) {
            sb.append("<Tracks>");
            sb.append(customList.albumInfos);
            sb.append("</Tracks>");
        }
        sb.append("</PlayList>");

        return sb.toString();
    }

    /**
     * Builds a header-only queue keyed by a press type, with the current user name from
     * IHeartRadioSettings as the login. It writes the source under Source rather than SourceName
     * and fixes UpdateTime, LastPlayIndex, RealIndex, TrackNumber and SwitchPageMode at 0.
     */
    public static String G(SourceItemBase customList, String pressType, int logid) {
        StringBuffer sb = new StringBuffer();

        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        // The list's SearchUrl is replaced in place by its a.b form, with null becoming empty, so
        // the caller's object keeps the processed value; it goes through XmlEscape.d and a.b again
        // when written.
        customList.SearchUrl = (customList.SearchUrl == null ? "" : a.b(customList.SearchUrl));
        // getCurrentUserInfo is dereferenced directly, so it must return a non-null object here.
        String userName = IHeartRadioSettings.getInstance().getCurrentUserInfo().name;

        sb.append("<Source>" + a.b(XmlEscape.d(customList.Source)) + "</Source>");
        // pressType is inserted without escaping.
        sb.append("<PressType>" + pressType + "</PressType>");

        sb.append("<SearchUrl>" + a.b(XmlEscape.d(customList.SearchUrl)) + "</SearchUrl>");
        sb.append("<Login_username>" + a.b(XmlEscape.d(userName)) + "</Login_username>");
        sb.append("<Quality>" + customList.Quality + "</Quality>");
        sb.append("<UpdateTime>0</UpdateTime>");
        sb.append("<LastPlayIndex>0</LastPlayIndex>");
        sb.append("<RealIndex>0</RealIndex>");
        sb.append("<TrackNumber>0</TrackNumber>");
        sb.append("<SwitchPageMode>0</SwitchPageMode>");

        sb.append("</ListInfo>");
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds the smallest header-only queue: ListName, SourceName and the unescaped press type,
     * with nothing else in ListInfo.
     */
    public static String H(SourceItemBase customList, String pressType, int logid) {
        StringBuffer sb = new StringBuffer();

        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.Source)) + "</SourceName>");
        sb.append("<PressType>" + pressType + "</PressType>");

        sb.append("</ListInfo>");
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * amazon play xml
     */
    public static String I(SourceItemBase customList, List<AmazonPlayItem> items, int index, int alarmIndex) {
        // Builds a paged queue from a source item and a list of AmazonPlayItem tracks. ListInfo
        // records the source, page position and optional indices. Each track then carries expiry,
        // event and refresh values, the playable URL, optional request headers, a search key, the
        // id and metadata from XmlAlbumInfo.prime2Xml. Quality is fixed at 0, and the list's
        // SearchUrl is rewritten in place before being written.
        StringBuilder strbuilder = new StringBuilder();
        strbuilder.append("<?xml version=\"1.0\" ?>");
        strbuilder.append("<PlayList>");
        strbuilder.append("<ListName>");
        strbuilder.append(a.b(XmlEscape.d(customList.Name)));
        strbuilder.append("</ListName>");

        strbuilder.append("<ListInfo>");
        customList.SearchUrl = (customList.SearchUrl == null ? "" : a.b(customList.SearchUrl));

        strbuilder.append("<Radio>0</Radio>");
        strbuilder.append("<SourceName>");
        strbuilder.append(a.b(XmlEscape.d(customList.Source)));
        strbuilder.append("</SourceName>");
        // A null item list omits TrackNumber altogether; an empty list writes TrackNumber 0 and,
        // further down, no Tracks block.
        if (items != null) {
            strbuilder.append("<TrackNumber>");
            strbuilder.append(items.size());
            strbuilder.append("</TrackNumber>");
        }
        // index and alarmIndex are each written only when positive, and StartPlayIndex here skips
        // the version check that most other builders apply.
        if (index > 0) {
            strbuilder.append("<RealIndex>");
            strbuilder.append(index);
            strbuilder.append("</RealIndex>");
        }

        if (alarmIndex > 0) {
            strbuilder.append("<StartPlayIndex>");
            strbuilder.append(alarmIndex);
            strbuilder.append("</StartPlayIndex>");
        }
        strbuilder.append("<SearchUrl>");
        strbuilder.append(a.b(XmlEscape.d(customList.SearchUrl)));
        strbuilder.append("</SearchUrl>");

        // PressType is escaped with XmlEscape.d but not passed through a.b, unlike the surrounding
        // text fields.
        strbuilder.append("<Type>");
        strbuilder.append(XmlEscape.d(customList.PressType));
        strbuilder.append("</Type>");

        strbuilder.append("<Quality>0</Quality>");

        // CurrentPage and TotalPages are turned into strings by concatenation before escaping.
        strbuilder.append("<CurrentPage>");
        strbuilder.append(XmlEscape.d(customList.CurrentPage + ""));
        strbuilder.append("</CurrentPage>");

        strbuilder.append("<TotalPages>");
        strbuilder.append(XmlEscape.d(customList.TotalPages + ""));
        strbuilder.append("</TotalPages>");

        strbuilder.append("</ListInfo>");

        // Tracks
        if (items != null && !items.isEmpty()) {
            strbuilder.append("<Tracks>");
            // Numbering starts at 1, so the third item is wrapped in Track3 and closed with the
            // matching Track3 tag.
            for (int i = 0; i < items.size(); i++) {
                AmazonPlayItem item = items.get(i);
                StringBuilder b = new StringBuilder();
                b.append("<Track");
                b.append(i + 1);
                b.append(">");

                // Expires, PlayEventUrl and RefreshUrl are appended raw. RefreshUrl carries
                // getTrackUrl while URL carries getPlayUrl, so these are two separate item fields.
                b.append("<Expires>");
                b.append(item.getExpires());
                b.append("</Expires>");

                b.append("<PlayEventUrl>");
                b.append(item.getPlaybackEventCollector());
                b.append("</PlayEventUrl>");

                b.append("<RefreshUrl>");
                b.append(item.getTrackUrl());
                b.append("</RefreshUrl>");

                b.append("<URL>");
                b.append(a.b(XmlEscape.d(item.getPlayUrl())));
                b.append("</URL>");

                // AmazonHeaders is written only for a non-empty header string; null or "" omits
                // the element.
                if (!TextUtils.isEmpty(item.getHeaders())) {
                    b.append("<AmazonHeaders>");
                    b.append(a.b(XmlEscape.d(item.getHeaders())));
                    b.append("</AmazonHeaders>");
                }

                b.append("<Source>");
                b.append(XmlEscape.d("Prime"));
                b.append("</Source>");

                String key = "";
                try {
                    key = URLEncoder.encode(item.getTrackName(), "UTF-8");
                } catch (Exception e1) {
                }
                String key1 = "";
                try {
                    key1 = URLEncoder.encode(item.getTrackArtist(), "UTF-8");
                } catch (Exception e1) {
                }
                String url0 = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&size=50&page=1", key, key1);
                // As elsewhere, only the separator space is replaced; spaces inside name and
                // artist were already encoded as '+'.
                url0 = url0.replaceAll(" ", "%20");

                b.append("<Key>");
                b.append(a.b(url0));
                b.append("</Key>");

                b.append("<Id>");
                b.append(item.getTrackId());
                b.append("</Id>");

                b.append("<Metadata>");
                String metadata = "";
                try {
                    // prime2Xml is used for these items rather than convert2Xml; a failure leaves
                    // the Metadata element empty.
                    metadata = XmlAlbumInfo.prime2Xml(item);
                    b.append(metadata);
                } catch (Exception e) {
                    e.printStackTrace();
                    b.append("");
                }
                b.append("</Metadata>");

                b.append("</Track" + (i + 1) + ">");
                strbuilder.append(b.toString());
            }
            // Tracks结束
            strbuilder.append("</Tracks>");
        }

        // PlayList结束
        strbuilder.append("</PlayList>");

        return strbuilder.toString();

    }

    /**
     * Builds a header-only queue from a ListInfo. Its a, b and c fill ListName, SourceName and
     * SearchUrl, and its i, m and n fill LastPlayIndex, CurrentPage and TotalPages. The login name
     * and quality come from PlaybackSettingsManager. The AlbumInfo items are not serialised: a
     * non-empty list only adds an empty Tracks element, and a null or empty list adds none.
     */
    public static String J(org.teleal.cling.support.playqueue.callback.model.ListInfo customList, List<AlbumInfo> items) {
        String title0 = customList.a;

        String sourceName = customList.b;
        String s0 = customList.c;
        String userName = PlaybackSettingsManager.getInstance().getUserInfo().username;

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(title0)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(s0)) + "</SearchUrl>");
        sb.append("<SourceName>" + a.b(XmlEscape.d(sourceName)) + "</SourceName>");
        // A null user name from the settings is written as an empty element.
        sb.append("<Login_username>" + a.b(XmlEscape.d(userName == null ? "" : userName))
                + "</Login_username>");
        sb.append("<MarkSearch>0</MarkSearch>");
        sb.append("<TrackNumber>0</TrackNumber>");
        // Quality is read from the settings singleton, not from the ListInfo, and is concatenated
        // as it is.
        sb.append("<Quality>" + PlaybackSettingsManager.getInstance().getQuality() + "</Quality>");
        sb.append("<UpdateTime>1</UpdateTime>");
        sb.append("<LastPlayIndex>" + customList.i + "</LastPlayIndex>");
        sb.append("<CurrentPage>" + customList.m + "</CurrentPage>");
        sb.append("<TotalPages>" + customList.n + "</TotalPages>");
        sb.append("</ListInfo>");

        // Tracks
        if (items != null && items.size() > 0) {
            sb.append("<Tracks>");
            sb.append("</Tracks>");
        }
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a header-only sleep-sound list: Radio 0 and TrackNumber 0, the sound-scape type when
     * present, OriginSource from the item's radio source, and the track URL and image as SearchUrl
     * and PicUrl. No Tracks block is written.
     */
    public static String K(SleepSoundPlayItem sleepItem) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(sleepItem.getTrackName())) + "</ListName>");

        sb.append("<ListInfo>");
        sb.append("<Radio>0</Radio>");
        sb.append("<TrackNumber>0</TrackNumber>");
        sb.append("<SourceName>SleepRadio</SourceName>");
        // SoundScapeType is omitted for an empty or null value and written unescaped otherwise.
        if (!TextUtils.isEmpty(sleepItem.getSoundScapeType())) {
            sb.append("<SoundScapeType>" + sleepItem.getSoundScapeType() + "</SoundScapeType>");
        }
        if (MusicSourceAccount.isVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>1</StartPlayIndex>");
        }

        sb.append("<OriginSource>" + a.b(XmlEscape.d(sleepItem.getRadioSource())) + "</OriginSource>");
        // XmlEscape.b is called directly here; since a.b only delegates to XmlEscape.b, the result
        // matches the a.b form used elsewhere.
        sb.append("<SearchUrl>" + XmlEscape.b(XmlEscape.d(sleepItem.getTrackUrl())) + "</SearchUrl>");
        sb.append("<PicUrl>" + (XmlEscape.b(XmlEscape.d(sleepItem.getTrackImage()))) + "</PicUrl>");
        sb.append("</ListInfo>");
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a one-track sleep-sound queue. ListInfo marks it as radio with one track, an empty
     * SearchUrl and an empty LastPlayIndex. Track1 holds the item's URL, id, a search key and
     * metadata converted from the SleepSoundPlayItem itself. Its SourceName literal differs from
     * the one K writes.
     */
    public static String L(SleepSoundPlayItem sleepItem) {
        StringBuffer sb = new StringBuffer();

        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(sleepItem.getTrackName())) + "</ListName>");

        sb.append("<ListInfo>");
        sb.append("<Radio>1</Radio>");
        sb.append("<AlarmPlayIndex>1</AlarmPlayIndex>");
        sb.append("<SourceName>SleepSound</SourceName>");
        if (!TextUtils.isEmpty(sleepItem.getSoundScapeType())) {
            sb.append("<SoundScapeType>" + sleepItem.getSoundScapeType() + "</SoundScapeType>");
        }
        // TrackNumber 1 matches the single Track1 written below.
        sb.append("<TrackNumber>1</TrackNumber>");
        if (MusicSourceAccount.isVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>1</StartPlayIndex>");
        }
        sb.append("<SearchUrl>");
        sb.append("");
        sb.append("</SearchUrl>");

        sb.append("<Quality>0</Quality>");
        sb.append("<RealIndex>0</RealIndex>");
        // LastPlayIndex is written as an empty element rather than as a number.
        sb.append("<LastPlayIndex>");
        sb.append("");
        sb.append("</LastPlayIndex>");
        sb.append("<CurrentPage>1</CurrentPage>");
        sb.append("<TotalPages>1</TotalPages>");

        sb.append("</ListInfo>");

        // Tracks
        sb.append("<Tracks>");
        StringBuffer b = new StringBuffer();
        b.append("<Track1>");
        b.append("<Source>SleepSound</Source>");
        b.append("<URL>" + a.b(XmlEscape.d(sleepItem.getTrackUrl())) + "</URL>");
        b.append("<Id>" + sleepItem.getTrackId() + "</Id>");
        String key = "";
        try {
            key = URLEncoder.encode(sleepItem.getTrackName(), "UTF-8");
        } catch (Exception e1) {
        }
        String key1 = "";
        try {
            key1 = URLEncoder.encode(sleepItem.getTrackArtist(), "UTF-8");
        } catch (Exception e1) {
        }
        String s = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&size=50&page=1", key, key1);
        // Name and artist are encoded separately, and only the separator space becomes %20; a term
        // whose encoding throws stays empty.
        s = s.replaceAll(" ", "%20");

        b.append("<Key>" + a.b(s) + "</Key>");
        String c = "";
        b.append("<Metadata>");
        try {
            // The sleep item itself is converted, so the metadata describes the same track whose
            // URL and id are written above.
            c = XmlAlbumInfo.convert2Xml(sleepItem);
            b.append(c);
        } catch (Exception e) {
            e.printStackTrace();
            b.append("");
        }
        b.append("</Metadata>");
        b.append("</Track1>");

        sb.append(b);
        // Tracks结束
        sb.append("</Tracks>");

        // PlayList结束
        sb.append("</PlayList>");

        return sb.toString();
    }

    /**
     * Builds a header-only queue for a source list with an optional start index. An idx of zero or
     * less, or a failed version check, leaves StartPlayIndex out. Name, Source, SearchUrl and
     * userID are escaped, with no null handling of their own here.
     */
    public static String M(SourceItemBase list, int idx) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(list.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<Radio>0</Radio>");
        if (idx > 0 && MusicSourceAccount.isVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>" + idx + "</StartPlayIndex>");
        }
        sb.append("<SourceName>" + a.b(XmlEscape.d(list.Source)) + "</SourceName>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(list.SearchUrl)) + "</SearchUrl>");
        sb.append("<Login_username>" + a.b(XmlEscape.d(list.userID)) + "</Login_username>");
        sb.append("</ListInfo>");
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a header-only queue with the user name from SoundCloudManager's account and returns
     * an empty string for a null list. The list's LastPlayIndex becomes AlarmPlayIndex while
     * LastPlayIndex itself is fixed at 0. MarkSearch, TrackNumber and UpdateTime are fixed values.
     */
    public static String N(SourceItemBase customList) {
        if (customList == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.Name)) + "</ListName>");
        sb.append("<ListInfo>");

        sb.append("<AlarmPlayIndex>" + customList.LastPlayIndex + "</AlarmPlayIndex>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(customList.SearchUrl)) + "</SearchUrl>");
        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.Source)) + "</SourceName>");

        // buildAccount is dereferenced directly, so it must return a non-null account for this
        // builder to finish.
        sb.append("<Login_username>" + a.b(XmlEscape.d(SoundCloudManager.INSTANCE.buildAccount().getUserName())) + "</Login_username>");
        sb.append("<MarkSearch>0</MarkSearch>");
        sb.append("<TrackNumber>0</TrackNumber>");
        sb.append("<UpdateTime>1</UpdateTime>");
        sb.append("<LastPlayIndex>0</LastPlayIndex>");
        sb.append("</ListInfo>");

        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a header-only non-radio queue with TrackNumber 0 and, when the version check passes,
     * StartPlayIndex 1.
     */
    public static String O(SourceItemBase mSubSourceItem) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(mSubSourceItem.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<Radio>0</Radio>");
        // TextUtils.isEmpty covers both null and "", so either gives an empty SearchUrl and skips
        // the first a.b pass.
        String url = TextUtils.isEmpty(mSubSourceItem.SearchUrl) ? "" : a.b(mSubSourceItem.SearchUrl);
        sb.append("<SourceName>" + a.b(XmlEscape.d(mSubSourceItem.Source)) + "</SourceName>");
        sb.append("<TrackNumber>0</TrackNumber>");
        if (MusicSourceAccount.isVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>1</StartPlayIndex>");
        }
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(url)) + "</SearchUrl>");

        sb.append("</ListInfo>");
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a header-only queue and returns empty on a null item. LastPlayIndex is written to
     * both AlarmPlayIndex and LastPlayIndex, Quality is fixed at 0, and the login is the user name
     * from SoundMachineManager's account.
     */
    public static String P(SourceItemBase mSubSourceItem) {
        if (mSubSourceItem == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(mSubSourceItem.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<AlarmPlayIndex>" + mSubSourceItem.LastPlayIndex + "</AlarmPlayIndex>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(mSubSourceItem.SearchUrl)) + "</SearchUrl>");
        sb.append("<Quality>0</Quality>");
        sb.append("<SourceName>" + a.b(XmlEscape.d(mSubSourceItem.Source)) + "</SourceName>");

        sb.append("<Login_username>" + a.b(XmlEscape.d(SoundMachineManager.getInstance().getAccount().getUserName()))
                + "</Login_username>");
        sb.append("<MarkSearch>0</MarkSearch>");
        sb.append("<TrackNumber>0</TrackNumber>");
        sb.append("<UpdateTime>1</UpdateTime>");
        sb.append("<LastPlayIndex>" + mSubSourceItem.LastPlayIndex + "</LastPlayIndex>");
        sb.append("</ListInfo>");

        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a queue from a TidalHeader and its fast-play items. The items are used only while
     * TidalLoginHelper reports a login; otherwise the list behaves as empty, giving TrackNumber 0,
     * RealIndex 0 and no Tracks. With items, RealIndex is the first item's position. Each track
     * holds a fixed Source, a search key, the id and metadata from PlayListXml.c, with no URL
     * element. A positive nIdx adds StartPlayIndex when the version check passes.
     */
    public static String Q(TidalHeader tHeader, int nIdx) {

        String sourceName = tHeader.getMediaSource();

        StringBuilder sb = new StringBuilder();

        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>");
        sb.append(a.b(XmlEscape.d(tHeader.getHeadTitle())));
        sb.append("</ListName>");

        sb.append("<ListInfo>");
        sb.append("<Radio>0</Radio>");
        sb.append("<SourceName>");
        sb.append(a.b(XmlEscape.d(sourceName)));
        sb.append("</SourceName>");
        List<TidalPlayItem> itemList = tHeader.getFastPlayItems();
        // The check discards only the local reference; the header's own item list is left as it
        // is.
        if (!TidalLoginHelper.isLoggedIn()) {
            itemList = null;
        }
        int nRealIndex = 0;
        // A null first element is treated like an empty list, even when later elements exist.
        if (itemList != null && !itemList.isEmpty() && itemList.get(0) != null) {
            TidalPlayItem t = itemList.get(0);
            // Only the first item's position is written; the positions of later items are not
            // used.
            nRealIndex = t.getPosition();
            sb.append("<TrackNumber>");
            sb.append(itemList.size());
            sb.append("</TrackNumber>");
        } else {
            sb.append("<TrackNumber>");
            sb.append(0);
            sb.append("</TrackNumber>");
        }
        sb.append("<RealIndex>");
        sb.append(nRealIndex);
        sb.append("</RealIndex>");

        sb.append("<SearchUrl>");
        sb.append(a.b(XmlEscape.d(tHeader.getSearchUrl())));
        sb.append("</SearchUrl>");
        // requestQuality
        String quality = tHeader.getQuality();
        // Example: quality "HIGH" is non-numeric, so requestQuality is written; "2" gives
        // <Quality>2</Quality>; null or "" short-circuits to the else branch and gives
        // <Quality>0</Quality>.
        if (!TextUtils.isEmpty(quality) && !CryptoUtils.isNumeric(quality)) {
            sb.append("<requestQuality>" + quality + "</requestQuality>");
        } else {
            sb.append("<Quality>" + ((TextUtils.isEmpty(quality)) ? "0" : quality) + "</Quality>");
        }
        if (nIdx > 0 && MusicSourceAccount.isVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>" + nIdx + "</StartPlayIndex>");
        }
        sb.append("<Login_username>");
        sb.append(a.b(XmlEscape.d(TidalManager.getInstance().buildAccount().getUserName())));
        sb.append("</Login_username>");
        sb.append("</ListInfo>");

        // Tracks
        if (itemList != null && !itemList.isEmpty()) {
            sb.append("<Tracks>");
            // Track numbers start at 1; the search key uses the encoded name and artist with only
            // the separator space turned into %20.
            for (int i = 0; i < itemList.size(); i++) {
                LPPlayItem item = itemList.get(i);
                StringBuilder b = new StringBuilder();
                b.append("<Track");
                b.append(i + 1);
                b.append(">");

                b.append("<Source>");
                b.append(XmlEscape.d("Tidal"));
                b.append("</Source>");

                String key = "";
                try {
                    key = URLEncoder.encode(item.getTrackName(), "UTF-8");
                } catch (Exception e1) {
                }
                String key1 = "";
                try {
                    key1 = URLEncoder.encode(item.getTrackArtist(), "UTF-8");
                } catch (Exception e1) {
                }
                String url0 = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&size=50&page=1", key, key1);
                url0 = url0.replaceAll(" ", "%20");

                b.append("<Key>");
                b.append(a.b(url0));
                b.append("</Key>");

                b.append("<Id>");
                b.append(item.getTrackId());
                b.append("</Id>");

                b.append("<Metadata>");
                String metadata = "";
                try {
                    metadata = PlayListXml.c(item);
                    b.append(metadata);
                } catch (Exception e) {
                    e.printStackTrace();
                    b.append("");
                }
                b.append("</Metadata>");

                b.append("</Track" + (i + 1) + ">");
                sb.append(b.toString());

            }
            sb.append("</Tracks>");
        }

        // PlayList结束
        sb.append("</PlayList>");

        return sb.toString();
    }

    /**
     * Builds a local playlist queue from LPPlayMusicList entries under the given title and returns
     * an empty string for a null or empty list. SourceName is a fixed literal, TrackNumber is the
     * entry count, and a positive playIndex adds StartPlayIndex with no version check. Each entry
     * gets its own TrackN wrapper, and the body inside it is left to PlayListXml.d, which receives
     * the wrapper's builder.
     */
    public static String R(List<LPPlayMusicList> myMusicList, String title, int playIndex) {
        if (myMusicList == null || myMusicList.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();

        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>");
        sb.append(a.b(XmlEscape.d(title)));
        sb.append("</ListName>");

        sb.append("<ListInfo>");
        sb.append("<SourceName>");
        // The literal is still passed through XmlEscape.d and a.b, like user-supplied text.
        sb.append(a.b(XmlEscape.d("My Playlist")));
        sb.append("</SourceName>");
        sb.append("<TrackNumber>");
        sb.append(myMusicList.size());
        sb.append("</TrackNumber>");
        if (playIndex > 0) {
            sb.append("<StartPlayIndex>");
            sb.append(playIndex);
            sb.append("</StartPlayIndex>");
        }
        sb.append("</ListInfo>");

        // Tracks
        int nIdx = 0;
        sb.append("<Tracks>");
        // The counter numbers wrappers from 1, so three entries give Track1, Track2 and Track3, in
        // list order.
        while (nIdx < myMusicList.size()) {

            StringBuilder b = new StringBuilder();
            b.append("<Track");
            b.append(nIdx + 1);
            b.append(">");

            LPPlayMusicList item = myMusicList.get(nIdx);
            PlayListXml.d(item, b);

            b.append("</Track" + (nIdx + 1) + ">");

            sb.append(b.toString());

            nIdx++;
        }
        sb.append("</Tracks>");

        // PlayList结束
        sb.append("</PlayList>");

        return sb.toString();
    }

    /**
     * Builds a header-only radio browse queue with Radio 1, TrackNumber 0, an optional
     * StartPlayIndex 1 and the possibly downgraded SearchUrl. An empty SearchUrl skips the first
     * a.b pass, and the downgrade check then sees "".
     */
    public static String S(SourceItemBase sourceItem) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(sourceItem.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<Radio>1</Radio>");
        String url = (TextUtils.isEmpty(sourceItem.SearchUrl) ? "" : a.b(sourceItem.SearchUrl));
        // the search url is downgraded to http when the radio config asks for it
        if (TuneInManager.INSTANCE.needsLegacyTuneIn() && url.startsWith("https")) {
            url = url.replace("https", "http");
        }
        sb.append("<SourceName>" + a.b(XmlEscape.d(sourceItem.Source)) + "</SourceName>");
        sb.append("<TrackNumber>0</TrackNumber>");
        if (MusicSourceAccount.isVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>1</StartPlayIndex>");
        }

        sb.append("<SearchUrl>" + a.b(XmlEscape.d(url)) + "</SearchUrl>");
        sb.append("</ListInfo>");

        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a queue from play items with empty SourceName and SearchUrl. Every track takes its
     * Source from sourceItem.Source and its metadata from XmlAlbumInfo.convert2Xml, and writes Id
     * after Metadata. Example: null items give TrackNumber 1 and no Tracks block; an empty list
     * gives TrackNumber 0 and an empty Tracks element; two items give Track1 and Track2.
     */
    public static String a(SourceItemBase sourceItem, List<LPPlayItem> items) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        // Inside this method, a.b still resolves to the nested class a, because a name qualifying
        // a method call is read as a type when no variable named a is in scope.
        sb.append("<ListName>" + a.b(XmlEscape.d(sourceItem.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<Radio>0</Radio>");
        int TrackNumber = (items == null ? 1 : items.size());
        sb.append("<SourceName></SourceName>");
        sb.append("<TrackNumber>" + TrackNumber + "</TrackNumber>");
        sb.append("<SearchUrl></SearchUrl>");
        sb.append("</ListInfo>");

        if (items != null) {
            sb.append("<Tracks>");
            for (int i = 0; i < items.size(); i++) {
                LPPlayItem item = items.get(i);
                StringBuilder b = new StringBuilder();
                int nIdx = i + 1;
                b.append("<Track" + nIdx + ">");
                // Every track repeats the list's Source, so tracks from one list cannot carry
                // different sources here.
                b.append("<Source>" + a.b(XmlEscape.d(sourceItem.Source)) + "</Source>");
                b.append("<URL>" + a.b(XmlEscape.d(item.getTrackUrl())) + "</URL>");

                b.append("<Metadata>");
                String metadata = "";
                try {
                    metadata = XmlAlbumInfo.convert2Xml(item);
                    b.append(metadata);
                } catch (Exception e) {
                    e.printStackTrace();
                    b.append("");
                }
                b.append("</Metadata>");
                b.append("<Id>" + item.getTrackId() + "</Id>");
                b.append(("</Track" + nIdx + ">"));
                sb.append(b.toString());
            }
            sb.append("</Tracks>");
        }

        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a custom-list queue from a ListInfo and AlbumInfo tracks, with the fixed Group_name
     * and Quality taken from the ordinal of DefaultQuality.a. Each track holds URL, Source, Id, a
     * search key and metadata from XmlAlbumInfo.convert2Xml with false as its flag. The TrackN
     * wrappers are appended straight to the outer buffer around each item's body.
     */
    public static String b(org.teleal.cling.support.playqueue.callback.model.ListInfo customList, List<AlbumInfo> items) {
        String title0 = customList.a;
        String sourceName = customList.b;
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(title0)) + "</ListName>");
        sb.append("<ListInfo>");
        // The count is the item list's size, or 0 for null; a null or empty list also writes no
        // Tracks block.
        int TrackNumber = (items == null ? 0 : items.size());
        sb.append("<SourceName>" + a.b(XmlEscape.d(sourceName)) + "</SourceName>");
        sb.append("<Group_name>" + a.b(XmlEscape.d("WiimuCustomList")) + "</Group_name>");
        sb.append("<TrackNumber>" + TrackNumber + "</TrackNumber>");
        sb.append("<Quality>" + DefaultQuality.a.ordinal() + "</Quality>");
        sb.append("<LastPlayIndex>" + customList.i + "</LastPlayIndex>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(customList.c)) + "</SearchUrl>");
        sb.append("<CurrentPage>" + customList.m + "</CurrentPage>");
        sb.append("<TotalPages>" + customList.n + "</TotalPages>");
        sb.append("</ListInfo>");

        // Tracks
        if (items != null && items.size() > 0) {
            sb.append("<Tracks>");
            AlbumInfo item = null;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                StringBuffer item0 = new StringBuffer();

                item0.append("<URL>" + a.b(XmlEscape.d(item.playUri)) + "</URL>");
                item0.append("<Source>" + a.b(XmlEscape.d(item.sourceType)) + "</Source>");
                item0.append("<Id>" + item.song_id + "</Id>");
                // This unencoded form is kept only if the encoding below throws. This builder's
                // query uses page=1&size=10 rather than the size=50 used elsewhere.
                String s = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&page=1&size=10", item.title, item.artist);
                try {
                    // String.valueOf turns a null title or artist into the text "null": title "Hi
                    // There" with artist "Duo" gives q=Hi+There%20Duo&page=1&size=10, and a null
                    // artist gives q=Hi+There%20null.
                    s = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&page=1&size=10", URLEncoder.encode(String.valueOf(item.title), "UTF-8"), URLEncoder.encode(String.valueOf(item.artist), "UTF-8")).replaceAll(" ", "%20");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                item0.append("<Key>" + a.b(s) + "</Key>");
                item0.append("<Metadata>");
                try {
                    String metadata = XmlAlbumInfo.convert2Xml(item, false);
                    item0.append(metadata);
                } catch (Exception e) {
                    e.printStackTrace();
                    item0.append("");
                }

                item0.append("</Metadata>");

                sb.append("<Track" + (i + 1) + ">");
                sb.append(item0.toString());
                sb.append("</Track" + (i + 1) + ">");

            }
            sb.append("</Tracks>");
        }

        sb.append("</PlayList>");

        return sb.toString();
    }

    /**
     * Builds a queue from the first entry of an LPPlayMusicList, which must be a SpotifyPlayItem
     * under a SpotifyHeader, since the casts below fail for other types. It returns an empty
     * string when the list, header, item list or first item is missing. SearchUrl is chosen from
     * the item's parent. Then either the item's URIs become tracks that carry only a URL, or, for
     * index -1 inside a parent that is not recently played, no tracks are sent and TrackNumber is
     * 0.
     */
    public static String c(LPPlayMusicList musicList) {
        if (musicList == null || musicList.getHeader() == null
                || musicList.getList() == null || musicList.getList().isEmpty()
                || musicList.getList().get(0) == null) {
            return "";
        }

        SpotifyHeader header = (SpotifyHeader) musicList.getHeader();
        SpotifyPlayItem buildItem = (SpotifyPlayItem) musicList.getList().get(0);
        List<String> buildUris = buildItem.getPlayUris(); //这个列表里面是uri
        SpotifyPlayItem poolItem = buildItem.getFatherItem();
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>");
        sb.append(a.b(XmlEscape.d(header.getHeadTitle())));
        sb.append("</ListName>");

        sb.append("<ListInfo>");
        // Chosen in this order: no parent gives the item's URI; a liked-songs or library-episode
        // parent gives "spotify:lplibrary:" plus the header title; a recently-played parent with
        // an item owner gives the owner's URI; a parent with an empty URI gives the item's URI;
        // otherwise the parent's URI. Example: title "Mix" under a liked-songs parent gives
        // spotify:lplibrary:Mix.
        String poolUri = (poolItem == null ? buildItem.getUri() :
                (poolItem.isLikedSongs() || poolItem.isYourLibraryEpisode()) ? "spotify:lplibrary:" + header.getHeadTitle() :
                        (poolItem.isRecentlyPlayed() && buildItem.getOwner() != null) ? buildItem.getOwner().getUri() :
                                (TextUtils.isEmpty(poolItem.getUri()) ? buildItem.getUri() : poolItem.getUri()));
        // an index of -1 inside a parent list that is not "recently played" sends no tracks
        boolean isTrackList = musicList.getIndex() == -1
                && poolItem != null && !(poolItem.isRecentlyPlayed());
        // When tracks are sent, a null URI list counts as one track, the item's own URI, which the
        // loop below then adds.
        int TrackNumber = isTrackList ? 0 :
                ((buildUris == null ? 1 : buildUris.size()));
        sb.append("<SourceName>");
        sb.append(a.b(XmlEscape.d("ZentaliaSpotify")));
        sb.append("</SourceName>");

        sb.append("<TrackNumber>");
        sb.append(TrackNumber);
        sb.append("</TrackNumber>");

        sb.append("<SearchUrl>");
        sb.append(a.b(XmlEscape.d(poolUri)));
        sb.append("</SearchUrl>");

        sb.append("<PlayIndex>");
        // getIndex is written as it is, so an index of -1 appears literally as -1.
        sb.append(musicList.getIndex());
        sb.append("</PlayIndex>");

        sb.append("</ListInfo>");

        // Tracks
        if (!isTrackList) {
            sb.append("<Tracks>");
            // The one-element list is built so the loop handles both cases alike, keeping
            // TrackNumber and the number of Track elements equal.
            if (buildUris == null) {
                buildUris = new ArrayList<>();
                buildUris.add(buildItem.getUri());
            }
            StringBuilder tracks = new StringBuilder();
            for (int i = 0; i < buildUris.size(); i++) {
                tracks.append("<Track");
                int nIdx = i + 1;
                tracks.append(nIdx);
                tracks.append(">");

                tracks.append("<URL>");
                tracks.append(a.b(XmlEscape.d(buildUris.get(i))));
                tracks.append("</URL>");

                tracks.append("</Track");
                tracks.append(nIdx);
                tracks.append(">");
            }
            sb.append(tracks.toString());
            sb.append("</Tracks>");
        }

        // PlayList结束
        sb.append("</PlayList>");

        return sb.toString();
    }

    /**
     * Builds a queue from an account, a header and play items, using empty strings when the
     * account or header is null. StartPlayIndex is always 1 with no version check.
     * MusicSourceAccount.usesRequestQuality decides whether the quality goes out as requestQuality
     * or as Quality. As in builder a, null items give TrackNumber 1 and no Tracks, and an empty
     * list gives TrackNumber 0 with an empty Tracks element.
     */
    public static String d(LPAccount mAccount, LPPlayHeader head, List<LPPlayItem> items) {
        String listName = (head != null ? head.getHeadTitle() : "");
        String quality = (head != null ? head.getQuality() : "");
        String source = (mAccount != null ? mAccount.getSource() : "");
        String username = (mAccount != null ? mAccount.getUserName() : "");
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(listName)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<Radio>0</Radio>");
        int TrackNumber = (items == null ? 1 : items.size());
        sb.append("<StartPlayIndex>1</StartPlayIndex>");
        // The account's source is written raw as SourceName here, but escaped and passed through
        // a.b as each track's Source.
        sb.append("<SourceName>" + source + "</SourceName>");
        sb.append("<TrackNumber>" + TrackNumber + "</TrackNumber>");
        if (MusicSourceAccount.usesRequestQuality(mAccount)) {
            sb.append("<requestQuality>" + quality + "</requestQuality>");
        } else {
            // An empty quality falls back to 0 only in this branch; the requestQuality branch
            // writes the value as it is, even when empty.
            sb.append("<Quality>" + (TextUtils.isEmpty(quality) ? "0" : quality) + "</Quality>");
        }
        sb.append("<Login_username>" + a.b(XmlEscape.d(username)) + "</Login_username>");
        sb.append("<SearchUrl></SearchUrl>");
        sb.append("</ListInfo>");

        if (items != null) {
            sb.append("<Tracks>");
            for (int i = 0; i < items.size(); i++) {
                LPPlayItem item = items.get(i);
                StringBuilder b = new StringBuilder();
                b.append("<Track" + (i + 1) + ">");
                b.append("<Source>" + a.b(XmlEscape.d(source)) + "</Source>");
                b.append("<URL>" + a.b(XmlEscape.d(item.getTrackUrl())) + "</URL>");
                b.append("<Metadata>");
                String metadata = "";
                try {
                    metadata = XmlAlbumInfo.convert2Xml(item);
                    b.append(metadata);
                } catch (Exception e) {
                    e.printStackTrace();
                    b.append("");
                }
                b.append("</Metadata>");
                b.append("<Id>" + item.getTrackId() + "</Id>");
                b.append(("</Track" + (i + 1) + ">"));
                sb.append(b.toString());
            }
            sb.append("</Tracks>");
        }

        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a single-track queue from one AlbumInfo, with Quality from the ordinal of
     * DefaultQuality.a. TrackNumber is always 1, even when item0 is null and no Tracks block is
     * written. The list's isRadio flag sets Radio and is passed on to convert2Xml for the
     * metadata.
     */
    public static String e(SourceItemBase customList, AlbumInfo item0) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<Radio>" + (customList.isRadio ? 1 : 0) + "</Radio>");
        // The caller's SearchUrl is overwritten with its a.b form, with null becoming empty,
        // before it is written.
        customList.SearchUrl = (customList.SearchUrl == null ? "" : a.b(customList.SearchUrl));

        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.Source)) + "</SourceName>");
        int TrackNumber = 1;
        sb.append("<TrackNumber>" + TrackNumber + "</TrackNumber>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(customList.SearchUrl)) + "</SearchUrl>");
        sb.append("<Quality>" + DefaultQuality.a.ordinal() + "</Quality>");

        sb.append("</ListInfo>");

        // Tracks
        if (item0 != null) {
            sb.append("<Tracks>");
            StringBuffer sb1 = new StringBuffer();

            sb1.append("<Track1>");

            // Source is escaped but not passed through a.b, while URL gets both.
            sb1.append("<Source>" + XmlEscape.d(item0.sourceType) + "</Source>");
            sb1.append("<URL>" + a.b(XmlEscape.d(item0.playUri)) + "</URL>");

            sb1.append("<Metadata>");
            String metadata = "";
            try {
                metadata = XmlAlbumInfo.convert2Xml(item0, customList.isRadio);
                sb1.append(metadata);
            } catch (Exception e) {
                e.printStackTrace();
                sb1.append("");
            }

            sb1.append("</Metadata>");

            sb1.append("</Track1>");
            sb.append(sb1.toString());
            // Tracks结束
            sb.append("</Tracks>");
        }

        // PlayList结束
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a queue from play items under a source item. It returns an empty string when either
     * argument is null or the list is empty, so a returned document always has a Tracks block with
     * at least Track1. Each track holds the list's Source, the item's URL and metadata from
     * PlayListXml.c, with no Id or Key.
     */
    public static String f(SourceItemBase sourceItem, List<LPPlayItem> items) {
        if (sourceItem == null || items == null || items.isEmpty()) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(sourceItem.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<Radio>0</Radio>");
        // This rewrites the caller's SearchUrl in place, so the object holds the a.b form after
        // the call.
        sourceItem.SearchUrl = (sourceItem.SearchUrl == null ? "" : a.b(sourceItem.SearchUrl));
        sb.append("<SourceName>" + a.b(XmlEscape.d(sourceItem.Source)) + "</SourceName>");
        sb.append("<TrackNumber>" + items.size() + "</TrackNumber>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(sourceItem.SearchUrl)) + "</SearchUrl>");
        sb.append("<Quality>" + DefaultQuality.a.ordinal() + "</Quality>");
        sb.append("</ListInfo>");

        sb.append("<Tracks>");
        for (int i = 0; i < items.size(); i++) {
            LPPlayItem item0 = items.get(i);
            StringBuilder b = new StringBuilder();

            b.append("<Track" + (i + 1) + ">");

            b.append("<Source>" + a.b(XmlEscape.d(sourceItem.Source)) + "</Source>");
            b.append("<URL>" + a.b(XmlEscape.d(item0.getTrackUrl())) + "</URL>");

            b.append("<Metadata>");
            try {
                // A failure in PlayListXml.c leaves only this track's Metadata empty; later tracks
                // are still written.
                String metadata = PlayListXml.c(item0);
                b.append(metadata);
            } catch (Exception e) {
                e.printStackTrace();
                b.append("");
            }
            b.append("</Metadata>");

            b.append("</Track" + (i + 1) + ">");
            sb.append(b.toString());
        }

        // Tracks结束
        sb.append("</Tracks>");
        sb.append("</PlayList>");

        return sb.toString();
    }

    /**
     * Single-track builder shaped like e, but the quality follows the list: a non-empty
     * requestQuality is written as requestQuality, otherwise the Quality field is used, and the
     * chosen value is logged through AppLogger. The track also carries the item's song_id as Id,
     * and TrackNumber stays 1 even when item0 is null.
     */
    public static String g(SourceItemBase customList, AlbumInfo item0) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<Radio>" + (customList.isRadio ? 1 : 0) + "</Radio>");
        // The caller's SearchUrl is overwritten here, as in the other single-track builder.
        customList.SearchUrl = (customList.SearchUrl == null ? "" : a.b(customList.SearchUrl));

        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.Source)) + "</SourceName>");
        int TrackNumber = 1;
        sb.append("<TrackNumber>" + TrackNumber + "</TrackNumber>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(customList.SearchUrl)) + "</SearchUrl>");
        if (!TextUtils.isEmpty(customList.requestQuality)) {
            sb.append("<requestQuality>" + customList.requestQuality + "</requestQuality>");
            AppLogger.INSTANCE.log("MUZO-UI", "Qobuz current quality = " + customList.requestQuality);
        } else {
            sb.append("<Quality>" + customList.Quality + "</Quality>");
            AppLogger.INSTANCE.log("MUZO-UI", "Qobuz current quality = " + customList.Quality);
        }
        sb.append("</ListInfo>");

        if (item0 != null) {// Tracks
            sb.append("<Tracks>");
            StringBuffer sb1 = new StringBuffer();
            sb1.append("<Track1>");
            sb1.append("<Source>" + XmlEscape.d(item0.sourceType) + "</Source>");
            sb1.append("<URL>" + a.b(XmlEscape.d(item0.playUri)) + "</URL>");
            sb1.append("<Metadata>");
            String metadata = "";
            try {
                metadata = XmlAlbumInfo.convert2Xml(item0, customList.isRadio);
                sb1.append(metadata);
            } catch (Exception e) {
                e.printStackTrace();
                sb1.append("");
            }
            sb1.append("</Metadata>");
            // Id follows Metadata inside Track1 and is concatenated without escaping.
            sb1.append("<Id>" + item0.song_id + "</Id>");
            sb1.append("</Track1>");
            sb.append(sb1.toString());
            // Tracks结束
            sb.append("</Tracks>");
        }
        // PlayList结束
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a header-only queue from a source item's name, source, search URL and userID, with an
     * optional StartPlayIndex. The same Quality field is written under one of two element names.
     */
    public static String h(SourceItemBase sourceItem, int playIdx) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(sourceItem.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<SourceName>" + a.b(XmlEscape.d(sourceItem.Source)) + "</SourceName>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(sourceItem.SearchUrl)) + "</SearchUrl>");
        // the current device decides whether the quality goes out as a requested quality
        if (com.galsaza.action.calmradio.CalmRadioManager.INSTANCE.supportsNewStreamVersion(WAApplication.instance.currentDevice)) {
            sb.append("<requestQuality>" + sourceItem.Quality + "</requestQuality>");
        } else {
            sb.append("<Quality>" + sourceItem.Quality + "</Quality>");
        }
        // Example: playIdx 2 with the version check passing adds StartPlayIndex 2; playIdx 0 never
        // adds it.
        if (playIdx > 0 && MusicSourceAccount.isVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>" + playIdx + "</StartPlayIndex>");
        }
        sb.append("<Login_username>" + a.b(XmlEscape.d(sourceItem.userID)) + "</Login_username>");
        sb.append("</ListInfo>");
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a header-only queue and returns empty for a null item. The quality follows
     * requestQuality when set and Quality otherwise. The login comes from the imported
     * CalmRadioManager, a different class from the fully qualified one that h uses for its device
     * check.
     */
    public static String i(SourceItemBase sourceItem) {
        if (sourceItem == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(sourceItem.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        // AlarmPlayIndex is fixed at 0 here instead of being taken from the item.
        sb.append("<AlarmPlayIndex>0</AlarmPlayIndex>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(sourceItem.SearchUrl)) + "</SearchUrl>");
        if (TextUtils.isEmpty(sourceItem.requestQuality)) {
            sb.append("<Quality>" + sourceItem.Quality + "</Quality>");
        } else {
            sb.append("<requestQuality>" + sourceItem.requestQuality + "</requestQuality>");
        }
        sb.append("<SourceName>" + a.b(XmlEscape.d(sourceItem.Source)) + "</SourceName>");
        // getAccount is dereferenced directly, so it must return a non-null account.
        sb.append("<Login_username>" + a.b(XmlEscape.d(CalmRadioManager.getInstance().getAccount().getUserName()))
                + "</Login_username>");
        sb.append("<MarkSearch>0</MarkSearch>");
        sb.append("<TrackNumber>0</TrackNumber>");
        sb.append("<UpdateTime>1</UpdateTime>");
        sb.append("<LastPlayIndex>0</LastPlayIndex>");
        sb.append("</ListInfo>");
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a header-only queue from a ListInfo: a, c and b fill ListName, SearchUrl and
     * SourceName, q is the login (empty when null), and d is written unescaped as requestQuality.
     */
    public static String j(org.teleal.cling.support.playqueue.callback.model.ListInfo customList) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.a)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(customList.c)) + "</SearchUrl>");
        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.b)) + "</SourceName>");
        sb.append("<Login_username>" + a.b(XmlEscape.d(customList.q == null ? "" : customList.q))
                + "</Login_username>");
        sb.append("<requestQuality>" + customList.d + "</requestQuality>");
        sb.append("</ListInfo>");
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Produces exactly the same output as j for the same ListInfo, element for element.
     */
    public static String k(org.teleal.cling.support.playqueue.callback.model.ListInfo customList) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.a)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(customList.c)) + "</SearchUrl>");
        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.b)) + "</SourceName>");
        sb.append("<Login_username>" + a.b(XmlEscape.d(customList.q == null ? "" : customList.q))
                + "</Login_username>");
        sb.append("<requestQuality>" + customList.d + "</requestQuality>");
        sb.append("</ListInfo>");
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a header-only paged queue with the user name from DeezerUserInfoStore, empty when
     * there is no user info or no name. AlarmPlayIndex appears only for custom lists. Quality is
     * fixed at 1, and an empty Tracks element is always written.
     */
    public static String l(SourceItemBase customList, int playIdx) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        if (customList.bCustomList) {
            sb.append("<AlarmPlayIndex>" + customList.LastPlayIndex + "</AlarmPlayIndex>");
        }
        String url = (customList.SearchUrl == null ? "" : a.b(customList.SearchUrl));
        // A missing user info and a user info with a null name both end up as an empty
        // Login_username.
        DeezerUserInfoItem userInfo = DeezerUserInfoStore.getInstance().getUserInfo();
        String userName = userInfo != null ? userInfo.user_name : "";
        if (userName == null) {
            userName = "";
        }

        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.Source)) + "</SourceName>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(url)) + "</SearchUrl>");
        sb.append("<Login_username>" + a.b(XmlEscape.d(userName)) + "</Login_username>");
        sb.append("<MarkSearch>0</MarkSearch>");
        sb.append("<TrackNumber>0</TrackNumber>");
        sb.append("<Quality>1</Quality>");
        if (playIdx > 0 && MusicSourceAccount.isVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>" + playIdx + "</StartPlayIndex>");
        }
        sb.append("<LastPlayIndex>0</LastPlayIndex>");
        sb.append("<SwitchPageMode>0</SwitchPageMode>");
        // CurrentPage and TotalPages come from the list, while LastPlayIndex and SwitchPageMode
        // are fixed at 0.
        sb.append("<CurrentPage>" + customList.CurrentPage + "</CurrentPage>");
        sb.append("<TotalPages>" + customList.TotalPages + "</TotalPages>");
        sb.append("</ListInfo>");

        // Tracks
        sb.append("<Tracks></Tracks>");

        // PlayList结束
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a queue from AlbumInfo tracks, with the login name and password from
     * DeezerUserInfoStore, both empty when no user info exists. Before writing, it overwrites the
     * list's SearchUrl with its a.b form and its Quality with the COMPRESS_DEFINITION ordinal, and
     * the caller's object keeps those values. Each track holds URL, metadata, Id and Source, in
     * that order.
     */
    public static String m(SourceItemBase customList, List<AlbumInfo> items) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<Radio>" + (customList.isRadio ? 1 : 0) + "</Radio>");

        int TrackNumber = (items == null ? 0 : items.size());
        customList.SearchUrl = (customList.SearchUrl == null ? "" : a.b(customList.SearchUrl));
        // The incoming Quality is discarded; the written value is always the COMPRESS_DEFINITION
        // ordinal.
        customList.Quality = "" + EQuality.COMPRESS_DEFINITION.ordinal();
        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.Source)) + "</SourceName>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(customList.SearchUrl)) + "</SearchUrl>");
        sb.append("<TrackNumber>" + TrackNumber + "</TrackNumber>");
        sb.append("<Quality>" + customList.Quality + "</Quality>");

        DeezerUserInfoItem userInfo = DeezerUserInfoStore.getInstance().getUserInfo();
        String userName = "";
        String userPassword = "";
        if (userInfo != null) {
            userName = userInfo.user_name;
            userPassword = userInfo.user_password;
        }
        sb.append("<Login_username>" + a.b(XmlEscape.d(userName)) + "</Login_username>");
        // The password goes through XmlEscape.d only, without a.b, unlike the user name.
        sb.append("<Login_password>" + XmlEscape.d(userPassword) + "</Login_password>");

        sb.append("<UpdateTime>0</UpdateTime>");
        // LastPlayIndex is fixed at 1 here, while paging comes from the list.
        sb.append("<LastPlayIndex>1</LastPlayIndex>");
        sb.append("<SwitchPageMode>0</SwitchPageMode>");
        sb.append("<CurrentPage>" + customList.CurrentPage + "</CurrentPage>");
        sb.append("<TotalPages>" + customList.TotalPages + "</TotalPages>");
        sb.append("</ListInfo>");

        // Tracks
        if (items != null && items.size() > 0) {
            sb.append("<Tracks>");
            AlbumInfo item = null;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                StringBuffer sb1 = new StringBuffer();
                sb1.append("<Track" + (i + 1) + ">");

                sb1.append("<URL>" + a.b(XmlEscape.d(item.playUri)) + "</URL>");

                sb1.append("<Metadata>");
                String metadata = "";
                try {
                    metadata = XmlAlbumInfo.convert2Xml(item, customList.isRadio);
                    sb1.append(metadata);
                } catch (Exception e) {
                    e.printStackTrace();
                    sb1.append("");
                }
                sb1.append("</Metadata>");
                sb1.append("<Id>" + item.song_id + "</Id>");
                sb1.append("<Source>" + a.b(XmlEscape.d(item.sourceType)) + "</Source>");
                sb1.append("</Track" + (i + 1) + ">");
                sb.append(sb1.toString());
            }
            // Tracks结束
            sb.append("</Tracks>");
        }

        // PlayList结束
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a queue whose tracks appear only when the list's hasMedia flag is set; without it,
     * the method returns straight after ListInfo with TrackNumber 0 and no Tracks. The login name
     * comes from IHeartRadioSettings, Quality from the list, and the paging fields are fixed at 0.
     * Example: hasMedia true with three items gives TrackNumber 3 and Track1 to Track3, while
     * hasMedia false with the same items gives TrackNumber 0.
     */
    public static String n(SourceItemBase customList, List<AlbumInfo> items, int playIdx) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.Name)) + "</ListName>");
        sb.append("<ListInfo>");

        // The caller's SearchUrl is rewritten in place before it is written.
        customList.SearchUrl = (customList.SearchUrl == null ? "" : a.b(customList.SearchUrl));
        String seesionId = IHeartRadioSettings.getInstance().getCurrentUserInfo().name;

        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.Source)) + "</SourceName>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(customList.SearchUrl)) + "</SearchUrl>");
        sb.append("<Login_username>" + a.b(XmlEscape.d(seesionId)) + "</Login_username>");
        // Both conditions are needed: hasMedia with a null list also gives 0.
        sb.append("<TrackNumber>" + ((customList.hasMedia && items != null) ? items.size() : 0) + "</TrackNumber>");

        sb.append("<Quality>" + customList.Quality + "</Quality>");
        if (playIdx > 0 && MusicSourceAccount.isVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>" + playIdx + "</StartPlayIndex>");
        }
        sb.append("<UpdateTime>0</UpdateTime>");
        sb.append("<LastPlayIndex>0</LastPlayIndex>");
        sb.append("<SwitchPageMode>0</SwitchPageMode>");
        sb.append("<CurrentPage>0</CurrentPage>");
        sb.append("<TotalPages>0</TotalPages>");
        sb.append("</ListInfo>");

        // without media the list carries no tracks
        if (customList.hasMedia == false) {
            sb.append("</PlayList>");
            return sb.toString();
        }
        if (items != null && items.size() > 0) {// Tracks
            sb.append("<Tracks>");
            for (int i = 0; i < items.size(); i++) {
                AlbumInfo item0 = items.get(i);
                StringBuffer sb1 = new StringBuffer();
                sb1.append("<Track" + (i + 1) + ">");
                sb1.append("<URL>" + a.b(XmlEscape.d(item0.playUri)) + "</URL>");

                sb1.append("<Metadata>");
                String metadata = "";
                try {
                    metadata = XmlAlbumInfo.convert2Xml(item0, customList.isRadio);
                    sb1.append(metadata);
                } catch (Exception e) {
                    e.printStackTrace();
                    sb1.append("");
                }
                sb1.append("</Metadata>");
                sb1.append("<Id>" + item0.song_id + "</Id>");
                sb1.append("<Source>" + a.b(XmlEscape.d(item0.sourceType)) + "</Source>");
                sb1.append("</Track" + (i + 1) + ">");
                sb.append(sb1.toString());
            }
            // Tracks结束
            sb.append("</Tracks>");
        }

        // PlayList结束
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Same output as b except that ListInfo has no SearchUrl element; the tracks are built
     * identically, including the size=10 search key.
     */
    public static String o(org.teleal.cling.support.playqueue.callback.model.ListInfo customList, List<AlbumInfo> items) {
        String title0 = customList.a;
        String sourceName = customList.b;
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(title0)) + "</ListName>");
        sb.append("<ListInfo>");
        int TrackNumber = (items == null ? 0 : items.size());

        sb.append("<SourceName>" + a.b(XmlEscape.d(sourceName)) + "</SourceName>");
        sb.append("<Group_name>" + a.b(XmlEscape.d("WiimuCustomList")) + "</Group_name>");
        sb.append("<TrackNumber>" + TrackNumber + "</TrackNumber>");
        sb.append("<Quality>" + DefaultQuality.a.ordinal() + "</Quality>");
        sb.append("<LastPlayIndex>" + customList.i + "</LastPlayIndex>");
        sb.append("<CurrentPage>" + customList.m + "</CurrentPage>");
        sb.append("<TotalPages>" + customList.n + "</TotalPages>");
        sb.append("</ListInfo>");

        // Tracks
        if (items != null && items.size() > 0) {
            sb.append("<Tracks>");
            AlbumInfo item = null;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                StringBuffer item0 = new StringBuffer();

                item0.append("<URL>" + a.b(XmlEscape.d(item.playUri)) + "</URL>");
                item0.append("<Source>" + a.b(XmlEscape.d(item.sourceType)) + "</Source>");
                item0.append("<Id>" + item.song_id + "</Id>");

                // Kept only if encoding throws; the normal path below encodes String.valueOf of
                // each field, so a null title appears as "null".
                String s = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&page=1&size=10", item.title,
                        item.artist);
                try {
                    s = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&page=1&size=10", URLEncoder.encode(String.valueOf(item.title), "UTF-8"), URLEncoder.encode(String.valueOf(item.artist), "UTF-8")).replaceAll(" ", "%20");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                item0.append("<Key>" + a.b(s) + "</Key>");
                item0.append("<Metadata>");
                String albumInfo = "";
                try {
                    albumInfo = XmlAlbumInfo.convert2Xml(item, false);
                    item0.append(albumInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    item0.append("");
                }
                item0.append("</Metadata>");

                sb.append("<Track" + (i + 1) + ">");
                sb.append(item0.toString());
                sb.append("</Track" + (i + 1) + ">");

            }
            // Tracks结束
            sb.append("</Tracks>");
        }

        sb.append("</PlayList>");

        return sb.toString();
    }

    /**
     * Header-only queue shaped like j, except that requestQuality comes from
     * QobuzManager.getQualityCode instead of the ListInfo.
     */
    public static String p(org.teleal.cling.support.playqueue.callback.model.ListInfo customList) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.a)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(customList.c)) + "</SearchUrl>");
        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.b)) + "</SourceName>");
        sb.append("<Login_username>" + a.b(XmlEscape.d(customList.q == null ? "" : customList.q)) + "</Login_username>");
        sb.append("<requestQuality>" + QobuzManager.getQualityCode() + "</requestQuality>");
        sb.append("</ListInfo>");
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a header-only paged queue in which LastPlayIndex feeds both AlarmPlayIndex and
     * RealIndex, PressType is written as Type, Quality is 0, and an empty Tracks element always
     * follows.
     */
    public static String q(SourceItemBase sourceItem) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(sourceItem.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        // An empty or null SearchUrl becomes "" without a.b; the local copy is written and the
        // list's field is left unchanged.
        String url = (TextUtils.isEmpty(sourceItem.SearchUrl) ? "" : a.b(sourceItem.SearchUrl));

        sb.append("<Radio>0</Radio>");
        sb.append("<Type>" + XmlEscape.d(sourceItem.PressType) + "</Type>");
        sb.append("<AlarmPlayIndex>" + sourceItem.LastPlayIndex + "</AlarmPlayIndex>");

        sb.append("<SourceName>" + a.b(XmlEscape.d(sourceItem.Source)) + "</SourceName>");
        sb.append("<TrackNumber>0</TrackNumber>");

        sb.append("<RealIndex>" + sourceItem.LastPlayIndex + "</RealIndex>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(url)) + "</SearchUrl>");
        sb.append("<Quality>0</Quality>");
        sb.append("<CurrentPage>" + sourceItem.CurrentPage + "</CurrentPage>");
        sb.append("<TotalPages>" + sourceItem.TotalPages + "</TotalPages>");

        sb.append("</ListInfo>");

        // Tracks
        sb.append("<Tracks></Tracks>");

        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * search
     */
    public static String r(SourceItemBase sourceItem, boolean isFromAlarmRecord, int playIdx) {
        // Builds a search queue with an empty Tracks element. The login name comes from
        // PlaybackSettingsManager, empty when null, and AlarmPlayIndex is added only for alarm
        // records. The quality follows requestQuality when set and Quality otherwise, and the
        // chosen value is logged. Paging is fixed at page 1 of 1.
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        // In this method the name goes through a.b before XmlEscape.d, the reverse of the order
        // used for the other fields.
        sb.append("<ListName>" + XmlEscape.d(a.b(sourceItem.Name)) + "</ListName>");

        sb.append("<ListInfo>");
        String url = (sourceItem.SearchUrl == null ? "" : a.b(sourceItem.SearchUrl));
        // Raw spaces left after a.b become %20 before the value is escaped and passed through a.b
        // again at write time.
        url = url.replace(" ", "%20");

        // getUserInfo is dereferenced directly, so it must return a non-null object; only its
        // username may be null.
        String loginUserName = PlaybackSettingsManager.getInstance().getUserInfo().username;
        if (loginUserName == null) {
            loginUserName = "";
        }
        sb.append("<SourceName>" + a.b(XmlEscape.d(sourceItem.Source)) + "</SourceName>");
        if (isFromAlarmRecord) {
            sb.append("<AlarmPlayIndex>" + sourceItem.LastPlayIndex + "</AlarmPlayIndex>");
        }
        if (playIdx > 0 && MusicSourceAccount.isVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>" + playIdx + "</StartPlayIndex>");
        }
        sb.append("<TrackNumber>0</TrackNumber>");
        sb.append("<MarkSearch>0</MarkSearch>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(url)) + "</SearchUrl>");
        if (!TextUtils.isEmpty(sourceItem.requestQuality)) {
            sb.append("<requestQuality>" + sourceItem.requestQuality + "</requestQuality>");
            AppLogger.INSTANCE.log("MUZO-UI", "Qobuz current quality = " + sourceItem.requestQuality);
        } else {
            sb.append("<Quality>" + sourceItem.Quality + "</Quality>");
            AppLogger.INSTANCE.log("MUZO-UI", "Qobuz current quality = " + sourceItem.Quality);
        }
        sb.append("<Login_username>" + a.b(XmlEscape.d(loginUserName)) + "</Login_username>");
        sb.append("<LastPlayIndex>" + sourceItem.LastPlayIndex + "</LastPlayIndex>");

        sb.append("<SwitchPageMode>0</SwitchPageMode>");
        sb.append("<CurrentPage>1</CurrentPage>");
        sb.append("<TotalPages>1</TotalPages>");
        sb.append("</ListInfo>");

        sb.append("<Tracks></Tracks>");
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a queue from AlbumInfo tracks with Quality from the ordinal of DefaultQuality.a. Each
     * track carries URL, Source, Id, a search key from title and artist, and metadata converted
     * with the list's isRadio flag. The list's SearchUrl is rewritten in place.
     */
    public static String s(SourceItemBase customList, List<AlbumInfo> items) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<Radio>" + (customList.isRadio ? 1 : 0) + "</Radio>");
        // The count is the list size or 0 for null, and a null or empty list also writes no Tracks
        // block.
        int TrackNumber = (items == null ? 0 : items.size());

        customList.SearchUrl = (customList.SearchUrl == null ? "" : a.b(customList.SearchUrl));

        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.Source)) + "</SourceName>");

        sb.append("<TrackNumber>" + TrackNumber + "</TrackNumber>");

        sb.append("<SearchUrl>" + a.b(XmlEscape.d(customList.SearchUrl)) + "</SearchUrl>");
        sb.append("<Quality>" + DefaultQuality.a.ordinal() + "</Quality>");

        sb.append("</ListInfo>");

        // Tracks
        if (items != null && items.size() > 0) {
            sb.append("<Tracks>");
            AlbumInfo item = null;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                StringBuffer sb1 = new StringBuffer();

                sb1.append("<Track" + (i + 1) + ">");
                sb1.append("<Source>" + XmlEscape.d(item.sourceType) + "</Source>");
                sb1.append("<URL>" + a.b(XmlEscape.d(item.playUri)) + "</URL>");

                sb1.append("<Source>" + a.b(XmlEscape.d(item.sourceType)) + "</Source>");
                sb1.append("<Id>" + item.song_id + "</Id>");

                String key = "";
                try {
                    key = URLEncoder.encode(item.title, "UTF-8");
                } catch (Exception e) {
                }
                String key1 = "";
                try {
                    key1 = URLEncoder.encode(item.artist, "UTF-8");
                } catch (Exception e) {
                }
                // Example: title "Two Words" with artist "Act" gives
                // q=Two+Words%20Act&size=50&page=1; a term whose encoding throws stays empty.
                String s = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&size=50&page=1", key, key1);

                s = s.replaceAll(" ", "%20");

                sb1.append("<Key>" + a.b(s) + "</Key>");
                sb1.append("<Metadata>");
                String albumInfo = "";
                try {
                    albumInfo = XmlAlbumInfo.convert2Xml(item, customList.isRadio);
                    sb1.append(albumInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    sb1.append("");
                }
                sb1.append("</Metadata>");

                sb1.append("</Track" + (i + 1) + ">");
                sb.append(sb1.toString());

            }
            // Tracks结束
            sb.append("</Tracks>");
        }

        // PlayList结束
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a queue from AlbumInfo tracks. Group_name is added for custom lists, LastPlayIndex is
     * written as both AlarmPlayIndex and LastPlayIndex, userID is the login, Quality is fixed at
     * 0, and paging is fixed at page 1 of 1. A positive playIdx adds StartPlayIndex when the
     * version check passes.
     */
    public static String t(SourceItemBase customList, List<AlbumInfo> items, int playIdx) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<Radio>" + (customList.isRadio ? 1 : 0) + "</Radio>");
        if (customList.bCustomList) {
            sb.append("<Group_name>WiimuCustomList</Group_name>");
        }
        sb.append("<AlarmPlayIndex>" + customList.LastPlayIndex + "</AlarmPlayIndex>");
        int TrackNumber = (items == null ? 0 : items.size());
        // The processed URL is kept in a local variable, so unlike s this builder leaves the
        // caller's SearchUrl unchanged.
        String url = (customList.SearchUrl == null ? "" : a.b(customList.SearchUrl));

        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.Source)) + "</SourceName>");

        sb.append("<Login_username>" + a.b(XmlEscape.d(customList.userID == null ? ""
                : customList.userID)) + "</Login_username>");
        sb.append("<TrackNumber>" + TrackNumber + "</TrackNumber>");

        sb.append("<SearchUrl>" + a.b(XmlEscape.d(url)) + "</SearchUrl>");
        sb.append("<Quality>0</Quality>");

        if (playIdx > 0 && MusicSourceAccount.isVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>" + playIdx + "</StartPlayIndex>");
        }
        sb.append("<LastPlayIndex>" + customList.LastPlayIndex + "</LastPlayIndex>");
        sb.append("<CurrentPage>1</CurrentPage>");
        sb.append("<TotalPages>1</TotalPages>");
        sb.append("</ListInfo>");

        // Tracks
        if (items != null && items.size() > 0) {
            sb.append("<Tracks>");
            AlbumInfo item = null;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                StringBuffer sb1 = new StringBuffer();
                sb1.append("<Track" + (i + 1) + ">");
                sb1.append("<URL>" + a.b(XmlEscape.d(item.playUri)) + "</URL>");

                sb1.append("<Source>" + a.b(XmlEscape.d(item.sourceType)) + "</Source>");
                sb1.append("<Id>" + item.song_id + "</Id>");
                String key = "";
                try {
                    key = URLEncoder.encode(item.title, "UTF-8");
                } catch (Exception e) {
                }
                String key1 = "";
                try {
                    key1 = URLEncoder.encode(item.artist, "UTF-8");
                } catch (Exception e) {
                }
                String s = String.format("http://so.ard.iyyin.com/s/song_with_out?q=%s %s&size=50&page=1", key, key1);
                s = s.replaceAll(" ", "%20");
                sb1.append("<Key>" + a.b(s) + "</Key>");

                sb1.append("<Metadata>");
                String albumInfo = "";
                try {
                    albumInfo = XmlAlbumInfo.convert2Xml(item, customList.isRadio);
                    sb1.append(albumInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    sb1.append("");
                }
                sb1.append("</Metadata>");

                sb1.append("</Track" + (i + 1) + ">");
                sb.append(sb1.toString());
            }
            // Tracks结束
            sb.append("</Tracks>");
        }

        // PlayList结束
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Follows the same media rule as n: without hasMedia the method returns after ListInfo with
     * TrackNumber 0. Unlike n, it writes Radio from isRadio and no login. Quality comes from the
     * list, and the paging fields are fixed at 0.
     */
    public static String u(SourceItemBase customList, List<AlbumInfo> items, int playIdx) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.Name)) + "</ListName>");
        sb.append("<ListInfo>");

        // The caller's SearchUrl is rewritten in place before it is written.
        customList.SearchUrl = (customList.SearchUrl == null ? "" : a.b(customList.SearchUrl));
        sb.append("<Radio>" + (customList.isRadio ? 1 : 0) + "</Radio>");
        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.Source)) + "</SourceName>");

        sb.append("<SearchUrl>" + a.b(XmlEscape.d(customList.SearchUrl)) + "</SearchUrl>");
        sb.append("<TrackNumber>" + ((customList.hasMedia && items != null) ? items.size() : 0) + "</TrackNumber>");
        sb.append("<Quality>" + customList.Quality + "</Quality>");
        if (playIdx > 0 && MusicSourceAccount.isVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>" + playIdx + "</StartPlayIndex>");
        }

        sb.append("<UpdateTime>0</UpdateTime>");
        sb.append("<LastPlayIndex>0</LastPlayIndex>");
        sb.append("<SwitchPageMode>0</SwitchPageMode>");
        sb.append("<CurrentPage>0</CurrentPage>");
        sb.append("<TotalPages>0</TotalPages>");
        sb.append("</ListInfo>");

        // without media the list carries no tracks
        if (customList.hasMedia == false) {
            sb.append("</PlayList>");
            return sb.toString();
        }
        if (items != null && items.size() > 0) {// Tracks
            sb.append("<Tracks>");
            AlbumInfo item = null;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                StringBuffer sb1 = new StringBuffer();
                sb1.append("<Track" + (i + 1) + ">");

                sb1.append("<URL>" + a.b(XmlEscape.d(item.playUri)) + "</URL>");

                sb1.append("<Metadata>");
                String metadata = "";
                try {
                    metadata = XmlAlbumInfo.convert2Xml(item, customList.isRadio);
                    sb1.append(metadata);
                } catch (Exception e) {
                    e.printStackTrace();
                    sb1.append("");
                }
                sb1.append("</Metadata>");
                sb1.append("<Id>" + item.song_id + "</Id>");
                sb1.append("<Source>" + a.b(XmlEscape.d(item.sourceType)) + "</Source>");
                sb1.append("</Track" + (i + 1) + ">");
                sb.append(sb1.toString());
            }
            // Tracks结束
            sb.append("</Tracks>");
        }

        // PlayList结束
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a header-only queue whose login comes from the list cast to NapsterSourceItem, so any
     * other SourceItemBase subtype fails here with a ClassCastException. A null loginUserName
     * becomes empty. Quality is fixed at 1, and an empty Tracks element is always written.
     */
    public static String v(SourceItemBase customList, int playIdx) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.Name)) + "</ListName>");
        sb.append("<ListInfo>");

        String url = (customList.SearchUrl == null ? "" : a.b(customList.SearchUrl));
        // The cast happens before anything else uses the list beyond its name and search URL, so a
        // wrong subtype fails before any later element is built.
        String session = ((NapsterSourceItem) customList).loginUserName;
        if (session == null) {
            session = "";
        }

        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.Source)) + "</SourceName>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(url)) + "</SearchUrl>");
        sb.append("<Login_username>" + a.b(XmlEscape.d(session)) + "</Login_username>");
        sb.append("<MarkSearch>0</MarkSearch>");
        sb.append("<TrackNumber>0</TrackNumber>");

        sb.append("<Quality>1</Quality>");
        if (playIdx > 0 && MusicSourceAccount.isVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>" + playIdx + "</StartPlayIndex>");
        }

        sb.append("<LastPlayIndex>0</LastPlayIndex>");
        sb.append("<SwitchPageMode>0</SwitchPageMode>");
        sb.append("<CurrentPage>1</CurrentPage>");
        sb.append("<TotalPages>1</TotalPages>");
        sb.append("</ListInfo>");

        // Tracks
        sb.append("<Tracks></Tracks>");

        // PlayList结束
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a queue from AlbumInfo tracks with metadata from XmlAlbumInfo.convert2XmlRhapsody.
     * Like m, it overwrites the list's SearchUrl and Quality before writing them, and it fixes
     * LastPlayIndex at 1 and the paging fields at 0.
     */
    public static String w(SourceItemBase customList, List<AlbumInfo> items) {
        String title0 = customList.Name;

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(title0)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<Radio>" + (customList.isRadio ? 1 : 0) + "</Radio>");

        int TrackNumber = (items == null ? 0 : items.size());
        customList.SearchUrl = (customList.SearchUrl == null ? "" : a.b(customList.SearchUrl));
        customList.Quality = "" + EQuality.COMPRESS_DEFINITION.ordinal();
        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.Source)) + "</SourceName>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(customList.SearchUrl)) + "</SearchUrl>");
        sb.append("<TrackNumber>" + TrackNumber + "</TrackNumber>");
        sb.append("<Quality>" + customList.Quality + "</Quality>");

        sb.append("<UpdateTime>0</UpdateTime>");
        sb.append("<LastPlayIndex>1</LastPlayIndex>");
        sb.append("<SwitchPageMode>0</SwitchPageMode>");
        sb.append("<CurrentPage>0</CurrentPage>");
        sb.append("<TotalPages>0</TotalPages>");
        sb.append("</ListInfo>");

        // Tracks
        if (items != null && items.size() > 0) {
            sb.append("<Tracks>");
            AlbumInfo item = null;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                StringBuffer sb1 = new StringBuffer();

                sb1.append("<Track" + (i + 1) + ">");
                sb1.append("<URL>" + a.b(XmlEscape.d(item.playUri)) + "</URL>");

                sb1.append("<Metadata>");
                String metadata = "";
                try {
                    metadata = XmlAlbumInfo.convert2XmlRhapsody(item, customList.isRadio);
                    sb1.append(metadata);
                } catch (Exception e) {
                    e.printStackTrace();
                    sb1.append("");
                }
                sb1.append("</Metadata>");
                // Id is taken from item.id here, not from song_id as in the other AlbumInfo
                // builders.
                sb1.append("<Id>" + item.id + "</Id>");
                sb1.append("<Source>" + a.b(XmlEscape.d(item.sourceType)) + "</Source>");
                sb1.append("</Track" + (i + 1) + ">");
                sb.append(sb1.toString());
            }
            // Tracks结束
            sb.append("</Tracks>");
        }

        // PlayList结束
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Builds a queue from a ListInfo and AlbumInfo tracks in which every track's Source is the
     * list's source name rather than the item's sourceType. Progress is logged through Logger2
     * under the MTrack tag: the total first, then success or error for each track index. A failed
     * conversion leaves that track's Metadata empty and logs its index.
     */
    public static String x(org.teleal.cling.support.playqueue.callback.model.ListInfo customList, List<AlbumInfo> items) {
        String title0 = customList.a;

        String sourceName = customList.b;
        String s0 = customList.c;

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(title0)) + "</ListName>");
        sb.append("<ListInfo>");

        int TrackNumber = (items == null ? 0 : items.size());
        sb.append("<SourceName>" + a.b(XmlEscape.d(sourceName)) + "</SourceName>");
        sb.append("<TrackNumber>" + TrackNumber + "</TrackNumber>");
        sb.append("<SearchUrl>" + a.b(XmlEscape.d(s0)) + "</SearchUrl>");
        sb.append("<Quality>" + DefaultQuality.a.ordinal() + "</Quality>");
        sb.append("<LastPlayIndex>" + customList.i + "</LastPlayIndex>");
        String username = customList.q;
        // A null q is written as an empty Login_username.
        sb.append("<Login_username>" + a.b(XmlEscape.d(username == null ? "" : username))
                + "</Login_username>");
        sb.append("<CurrentPage>" + customList.m + "</CurrentPage>");
        sb.append("<TotalPages>" + customList.n + "</TotalPages>");
        sb.append("</ListInfo>");

        if (items != null && items.size() > 0) {
            sb.append("<Tracks>");

            int t0 = items.size();
            Logger2.log("MTrack", "totlen:" + t0);
            for (int i = 0; i < items.size(); i++) {
                AlbumInfo item0 = items.get(i);
                StringBuffer sb1 = new StringBuffer();

                sb1.append("<Track" + (i + 1) + ">");

                sb1.append("<Source>" + a.b(XmlEscape.d(sourceName)) + "</Source>");
                sb1.append("<URL>" + a.b(XmlEscape.d(item0.playUri)) + "</URL>");

                sb1.append("<Metadata>");

                String c = "";
                try {
                    c = XmlAlbumInfo.convert2Xml(item0, false);
                    Logger2.log("MTrack", "success:tracklist:" + i);
                    sb1.append(c);
                } catch (Exception e) {
                    Logger2.log("MTrack", "error:tracklist:" + i);
                    e.printStackTrace();
                    sb1.append("");
                }
                sb1.append("</Metadata>");
                sb1.append("</Track" + (i + 1) + ">");
                sb.append(sb1.toString());
            }
            // Tracks结束
            sb.append("</Tracks>");
        }

        sb.append("</PlayList>");

        return sb.toString();
    }

    /**
     * Builds a queue from a ListInfo and AlbumInfo tracks; when p is set, it adds the fixed
     * Group_name and an AlarmPlayIndex taken from i. The quality comes from TidalManager. Each
     * track holds the list's source name, URL, metadata and song_id.
     */
    public static String y(org.teleal.cling.support.playqueue.callback.model.ListInfo customList, List<AlbumInfo> items) {
        String title0 = customList.a;

        String sourceName = customList.b;
        String s0 = customList.c;

        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(title0)) + "</ListName>");
        sb.append("<ListInfo>");
        if (customList.p) {
            sb.append("<Group_name>WiimuCustomList</Group_name>");
            sb.append("<AlarmPlayIndex>" + customList.i + "</AlarmPlayIndex>");
        }

        sb.append("<SearchUrl>" + a.b(XmlEscape.d(s0)) + "</SearchUrl>");
        sb.append("<SourceName>" + a.b(XmlEscape.d(sourceName)) + "</SourceName>");
        sb.append("<Login_username>"
                + a.b(XmlEscape.d(customList.q == null ? "" : customList.q))
                + "</Login_username>");
        sb.append("<MarkSearch>0</MarkSearch>");

        int TrackNumber = (items == null ? 0 : items.size());
        sb.append("<TrackNumber>" + TrackNumber + "</TrackNumber>");
        // Example: "2" is numeric and goes out as <Quality>2</Quality>, while "HIGH" goes out as
        // <requestQuality>HIGH</requestQuality>.
        String currentQuality = TidalManager.getInstance().getQuality();

        // numeric qualities go out as Quality, named ones as requestQuality
        if (CryptoUtils.isNumeric(currentQuality)) {
            sb.append("<Quality>" + currentQuality + "</Quality>");
        } else {
            sb.append("<requestQuality>" + currentQuality + "</requestQuality>");
        }

        sb.append("<UpdateTime>1</UpdateTime>");
        sb.append("<LastPlayIndex>" + customList.i + "</LastPlayIndex>");
        sb.append("<CurrentPage>" + customList.m + "</CurrentPage>");
        sb.append("<TotalPages>" + customList.n + "</TotalPages>");

        sb.append("</ListInfo>");

        if (items != null && items.size() > 0) {
            sb.append("<Tracks>");

            for (int i = 0; i < items.size(); i++) {
                AlbumInfo item0 = items.get(i);
                StringBuffer sb1 = new StringBuffer();

                sb1.append("<Track" + (i + 1) + ">");

                // Every track repeats the list's source name, whatever the item's own sourceType.
                sb1.append("<Source>" + a.b(XmlEscape.d(sourceName)) + "</Source>");
                sb1.append("<URL>" + a.b(XmlEscape.d(item0.playUri)) + "</URL>");

                sb1.append("<Metadata>");

                String c = "";
                try {
                    c = XmlAlbumInfo.convert2Xml(item0, false);
                    sb1.append(c);
                } catch (Exception e) {
                    e.printStackTrace();
                    sb1.append("");
                }
                sb1.append("</Metadata>");
                sb1.append("<Id>" + item0.song_id + "</Id>");

                String key = "";
                try {
                    key = URLEncoder.encode(item0.title, "UTF-8");
                } catch (Exception e1) {

                }
                String key1 = "";
                try {
                    key1 = URLEncoder.encode(item0.artist, "UTF-8");
                } catch (Exception e1) {

                }
                sb1.append("</Track" + (i + 1) + ">");
                sb.append(sb1.toString());
            }
            // Tracks结束
            sb.append("</Tracks>");
        }

        sb.append("</PlayList>");

        return sb.toString();
    }

    /**
     * Builds a queue from AlbumInfo tracks, with the login from TidalUserManager and the quality
     * from TidalManager. It overwrites the list's Quality with the COMPRESS_DEFINITION ordinal,
     * but the quality written to the document is the TidalManager value, so the stored and written
     * values are independent. A track whose item is flagged as video gets an extra isVideo element
     * set to 1.
     */
    public static String z(SourceItemBase customList, List<AlbumInfo> items, int playIdx) {
        StringBuffer sb = new StringBuffer();
        sb.append("<?xml version=\"1.0\" ?>");
        sb.append("<PlayList>");
        sb.append("<ListName>" + a.b(XmlEscape.d(customList.Name)) + "</ListName>");
        sb.append("<ListInfo>");
        sb.append("<Radio>" + (customList.isRadio ? 1 : 0) + "</Radio>");
        int TrackNumber = (items == null ? 0 : items.size());
        customList.SearchUrl = (customList.SearchUrl == null ? "" : a.b(customList.SearchUrl));
        customList.Quality = "" + EQuality.COMPRESS_DEFINITION.ordinal();

        sb.append("<SourceName>" + a.b(XmlEscape.d(customList.Source)) + "</SourceName>");

        sb.append("<SearchUrl>" + a.b(XmlEscape.d(customList.SearchUrl)) + "</SearchUrl>");
        sb.append("<TrackNumber>" + TrackNumber + "</TrackNumber>");
        // getUserInfo is dereferenced directly, so it must return a non-null object; a null
        // username becomes empty.
        String tidalUserName = TidalUserManager.getInstance().getUserInfo().username;
        sb.append("<Login_username>" + a.b(XmlEscape.d(tidalUserName == null ? "" : tidalUserName)) + "</Login_username>");

        String currentQuality = TidalManager.getInstance().getQuality();

        // numeric qualities go out as Quality, named ones as requestQuality
        if (CryptoUtils.isNumeric(currentQuality)) {
            sb.append("<Quality>" + currentQuality + "</Quality>");
        } else {
            sb.append("<requestQuality>" + currentQuality + "</requestQuality>");
        }
        sb.append("<UpdateTime>0</UpdateTime>");
        sb.append("<LastPlayIndex>1</LastPlayIndex>");
        if (playIdx > 0 && MusicSourceAccount.isVersionSupported("1.2")) {
            sb.append("<StartPlayIndex>" + playIdx + "</StartPlayIndex>");
        }
        sb.append("<SwitchPageMode>0</SwitchPageMode>");
        sb.append("<CurrentPage>0</CurrentPage>");
        sb.append("<TotalPages>0</TotalPages>");

        sb.append("</ListInfo>");

        // Tracks
        if (items != null && items.size() > 0) {
            sb.append("<Tracks>");
            AlbumInfo item = null;
            for (int i = 0; i < items.size(); i++) {
                item = items.get(i);
                StringBuffer sb1 = new StringBuffer();

                sb1.append("<Track" + (i + 1) + ">");

                sb1.append("<URL>" + a.b(XmlEscape.d(item.playUri)) + "</URL>");

                sb1.append("<Metadata>");
                String albumInfo = "";
                try {
                    albumInfo = XmlAlbumInfo.convert2Xml(item, customList.isRadio);
                    sb1.append(albumInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    sb1.append("");
                }
                sb1.append("</Metadata>");
                sb1.append("<Id>" + item.song_id + "</Id>");

                // Non-video items get no isVideo element at all rather than an explicit 0.
                if (item.isVideo) {
                    sb1.append("<isVideo>1</isVideo>");
                }

                sb1.append("<Source>" + a.b(XmlEscape.d(item.sourceType)) + "</Source>");

                sb1.append("</Track" + (i + 1) + ">");
                sb.append(sb1.toString());
            }
            // Tracks结束
            sb.append("</Tracks>");
        }

        // PlayList结束
        sb.append("</PlayList>");
        return sb.toString();
    }

    /**
     * Static pass-throughs to XmlEscape.a and XmlEscape.b. The builders above call a.b on most
     * text values, usually after XmlEscape.d, and K calls XmlEscape.b directly with the same
     * result.
     */
    public abstract static class a {
        public static String a(String s) {
            return XmlEscape.a(s);
        }

        public static String b(String s) {
            return XmlEscape.b(s);
        }
    }
}
