/*
 * Walks the xml once with a pull parser, gathering each element's text and acting on it at that
 * element's end tag. While a TrackN element is open, its child elements feed per-track state (URL,
 * Id, Source and the AlbumInfo built from Metadata), and that state is applied when TrackN closes.
 * Outside any track, each closing element goes to readListField for the list-level fields. Element
 * names are matched exactly as written.
 */
package org.teleal.cling.support.playqueue.callback.browsequeue.current;

import android.text.TextUtils;
import android.util.Xml;

import com.galsaza.model.AlbumInfo;

import org.teleal.cling.support.playqueue.callback.xml.XmlAlbumInfo;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Reads the PlayList xml of BrowseQueue (the QueueContext of the reply or event) into a
 * SourceCurrentQueueItem: ListName and the ListInfo fields into the list info, and each TrackN of
 * Tracks into an AlbumInfo, from its Metadata with its URL, Id and Source. A text that cannot be
 * read to the end gives what was read before the fault.
 */
public final class CurrentQueueParser {

    private CurrentQueueParser() {
    }

    /**
     * Never returns null. Empty or null input gives a queue with no tracks and every field at its
     * SourceItemBase start value.
     */
    public static SourceCurrentQueueItem a(String queueContext) {
        SourceCurrentQueueItem queue = new SourceCurrentQueueItem();
        if (TextUtils.isEmpty(queueContext)) {
            return queue;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(queueContext));
            // track is non-null only between a TrackN start tag and its end tag, and that decides
            // whether a closing element is read as per-track or list-level.
            AlbumInfo track = null;
            String trackUrl = null;
            String trackId = null;
            String trackSource = null;
            String tag = null;
            // text joins every TEXT event since the last tag, so a value split over several events
            // is whole before it is trimmed.
            StringBuilder text = new StringBuilder();
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    text.setLength(0);
                    // Names such as Track1 or Track12 open a new track and clear the previous URL,
                    // Id and Source. Tracks itself does not match, because at least one digit is
                    // needed.
                    if (tag.matches("Track\\d+")) {
                        track = new AlbumInfo();
                        trackUrl = trackId = trackSource = null;
                    }
                } else if (event == XmlPullParser.TEXT) {
                    text.append(parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    String name = parser.getName();
                    String value = text.toString().trim();
                    if (track != null) {
                        if (name.matches("Track\\d+")) {
                            if (!TextUtils.isEmpty(trackUrl)) {
                                track.playUri = trackUrl;
                            }
                            // The Id child fills the id only when the metadata left it empty, so
                            // an id from Metadata wins.
                            if (!TextUtils.isEmpty(trackId) && TextUtils.isEmpty(track.id)) {
                                track.id = trackId;
                            }
                            // Source is applied whenever its element appeared, even with empty
                            // text.
                            if (trackSource != null) {
                                track.sourceType = trackSource;
                            }
                            queue.tracksList.add(track);
                            track = null;
                        } else if ("Metadata".equals(name)) {
                            // Metadata replaces the track object with one built from its text. It
                            // keeps the old playUri only when the metadata has none, and a
                            // non-empty URL child still overrides both at TrackN's end.
                            AlbumInfo meta = XmlAlbumInfo.convert2AlbumInfo(value);
                            meta.playUri = TextUtils.isEmpty(meta.playUri) ? track.playUri : meta.playUri;
                            track = meta;
                        } else if ("URL".equals(name)) {
                            trackUrl = value;
                        } else if ("Id".equals(name)) {
                            trackId = value;
                        } else if ("Source".equals(name)) {
                            trackSource = value;
                        }
                    } else {
                        // Closing tags outside a track, including the Tracks wrapper and the root,
                        // go here. Names readListField does not know are ignored.
                        readListField(queue, name, value);
                    }
                    // Clearing here means a parent's end tag sees only the text after its last
                    // child. For example, ListInfo closing after Quality 2 gets an empty value.
                    text.setLength(0);
                    tag = null;
                }
                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return queue;
    }

    /**
     * SourceName and Source both set Source, so whichever closes later wins. Login_username goes
     * to userID, and Radio is true only for the exact text 1.
     */
    private static void readListField(SourceCurrentQueueItem queue, String name, String value) {
        switch (name) {
            case "ListName":
                queue.Name = value;
                break;
            case "SourceName":
            case "Source":
                queue.Source = value;
                break;
            case "SearchUrl":
                queue.SearchUrl = value;
                break;
            case "Quality":
                queue.Quality = value;
                break;
            case "UpdateTime":
                queue.UpdateTime = value;
                break;
            case "LastPlayIndex":
                queue.LastPlayIndex = value;
                break;
            case "TrackNumber":
                queue.TrackNumber = value;
                break;
            case "PicUrl":
                queue.PicUrl = value;
                break;
            case "Login_username":
                queue.userID = value;
                break;
            case "Radio":
                queue.isRadio = "1".equals(value);
                break;
            case "requestQuality":
                queue.requestQuality = value;
                break;
            default:
                break;
        }
    }
}
