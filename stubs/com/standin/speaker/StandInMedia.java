// Part of the speaker stand-in (SpeakerStandIn): the music it shares as a UPnP media server (a
// second root device, MediaServer:1 with ContentDirectory, as a speaker shares its USB disk or as
// a NAS on the network does). Its root ("0") holds one folder per mediaFolder(...) call, each
// folder its tracks; Browse and Search answer DIDL-Lite from them, page by page.
package com.standin.speaker;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import com.standin.speaker.SpeakerStandIn.Track;

final class StandInMedia {

    static final String SERVER = "urn:schemas-upnp-org:device:MediaServer:1";

    /** ContentDirectory: name, type, id, actions (as StandInUpnp's services). */
    static final String[] CONTENT_DIRECTORY = {"ContentDirectory", "urn:schemas-upnp-org:service:ContentDirectory:1",
            "urn:upnp-org:serviceId:ContentDirectory",
            "Browse(in:ObjectID:string,in:BrowseFlag:string,in:Filter:string,in:StartingIndex:ui4,in:RequestedCount:ui4,"
                    + "in:SortCriteria:string,out:Result,out:NumberReturned,out:TotalMatches,out:UpdateID);"
                    + "Search(in:ContainerID:string,in:SearchCriteria:string,in:Filter:string,in:StartingIndex:ui4,"
                    + "in:RequestedCount:ui4,in:SortCriteria:string,out:Result,out:NumberReturned,out:TotalMatches,out:UpdateID);"
                    + "GetSearchCapabilities(out:SearchCaps)"};

    final String uuid;
    /** Folder id to its title and tracks, in order. */
    final Map<String, List<Track>> folders = new LinkedHashMap<>();
    final Map<String, String> titles = new LinkedHashMap<>();

    StandInMedia(String speakerUuid) {
        uuid = "uuid:" + UUID.nameUUIDFromBytes(("media " + speakerUuid).getBytes(StandardCharsets.UTF_8)).toString().toUpperCase(Locale.ROOT);
    }

    String description(String name, String serial) {
        return "<?xml version=\"1.0\"?><root xmlns=\"urn:schemas-upnp-org:device-1-0\"><specVersion><major>1</major><minor>0</minor>"
                + "</specVersion><device><deviceType>" + SERVER + "</deviceType><friendlyName>" + Xml.escape(name + " Media")
                + "</friendlyName><manufacturer>Stand-in</manufacturer><modelName>Media server stand-in</modelName>"
                + "<serialNumber>" + serial + "</serialNumber><UDN>" + uuid + "</UDN><serviceList><service><serviceType>"
                + CONTENT_DIRECTORY[1] + "</serviceType><serviceId>" + CONTENT_DIRECTORY[2]
                + "</serviceId><SCPDURL>/upnp/ContentDirectory.xml</SCPDURL><controlURL>/upnp/control/ContentDirectory</controlURL>"
                + "<eventSubURL>/upnp/event/ContentDirectory</eventSubURL></service></serviceList></device></root>";
    }

    /** The outputs of a ContentDirectory action, or null to refuse it (no such object). */
    Map<String, String> run(String action, Map<String, String> in) {
        Map<String, String> out = new LinkedHashMap<>();
        if ("GetSearchCapabilities".equals(action)) {
            out.put("SearchCaps", "dc:title,upnp:artist,upnp:album");
            return out;
        }
        List<String> objects = new ArrayList<>();
        if ("Search".equals(action)) {
            // Unlike a ContentDirectory Search, which evaluates the whole SearchCriteria
            // expression inside ContainerID, this keeps only the text between the last two double
            // quotes, or the whole criteria if it has none. It matches that text, lowercased, as a
            // substring of title, artist and album joined together, and it ignores ContainerID, so
            // every folder is searched.
            String words = in.getOrDefault("SearchCriteria", "").replaceAll(".*\"(.*)\".*", "$1").toLowerCase(Locale.ROOT);
            for (Map.Entry<String, List<Track>> f : folders.entrySet()) {
                for (int i = 0; i < f.getValue().size(); i++) {
                    Track t = f.getValue().get(i);
                    if ((t.title + " " + t.artist + " " + t.album).toLowerCase(Locale.ROOT).contains(words)) {
                        objects.add(item(f.getKey(), i, t));
                    }
                }
            }
        } else {
            String id = in.getOrDefault("ObjectID", "0");
            boolean metadata = "BrowseMetadata".equals(in.get("BrowseFlag"));
            if ("0".equals(id)) {
                if (metadata) {
                    objects.add("<container id=\"0\" parentID=\"-1\" childCount=\"" + folders.size() + "\" restricted=\"1\"><dc:title>Root"
                            + "</dc:title><upnp:class>object.container</upnp:class></container>");
                } else {
                    for (String folder : folders.keySet()) {
                        objects.add(container(folder));
                    }
                }
            } else if (folders.containsKey(id)) {
                if (metadata) {
                    objects.add(container(id));
                } else {
                    for (int i = 0; i < folders.get(id).size(); i++) {
                        objects.add(item(id, i, folders.get(id).get(i)));
                    }
                }
            } else if (id.contains("$") && folders.containsKey(id.substring(0, id.indexOf('$'))) && metadata) {
                List<Track> tracks = folders.get(id.substring(0, id.indexOf('$')));
                int i = Integer.parseInt(id.substring(id.indexOf('$') + 1));
                if (i >= tracks.size()) {
                    return null;
                }
                objects.add(item(id.substring(0, id.indexOf('$')), i, tracks.get(i)));
            } else {
                return null;
            }
        }
        // Filter and SortCriteria are ignored here. Every property is returned, in folder and
        // track order, whereas the spec limits properties to the Filter and orders results by
        // SortCriteria.
        int start = Math.min(objects.size(), Integer.parseInt(in.getOrDefault("StartingIndex", "0")));
        int count = Integer.parseInt(in.getOrDefault("RequestedCount", "0"));
        int end = count <= 0 ? objects.size() : Math.min(objects.size(), start + count);
        StringBuilder didl = new StringBuilder("<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" "
                + "xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">");
        for (String o : objects.subList(start, end)) {
            didl.append(o);
        }
        out.put("Result", didl.append("</DIDL-Lite>").toString());
        out.put("NumberReturned", String.valueOf(end - start));
        out.put("TotalMatches", String.valueOf(objects.size()));
        // UpdateID is fixed at 1 here, even when the folders change, unlike the spec's update
        // counter.
        out.put("UpdateID", "1");
        return out;
    }

    private String container(String id) {
        return "<container id=\"" + Xml.escape(id) + "\" parentID=\"0\" childCount=\"" + folders.get(id).size()
                + "\" restricted=\"1\"><dc:title>" + Xml.escape(titles.get(id)) + "</dc:title>"
                + "<upnp:class>object.container.storageFolder</upnp:class></container>";
    }

    private static String item(String folder, int i, Track t) {
        return "<item id=\"" + Xml.escape(folder + "$" + i) + "\" parentID=\"" + Xml.escape(folder) + "\" restricted=\"1\"><dc:title>"
                + Xml.escape(t.title) + "</dc:title><upnp:artist>" + Xml.escape(t.artist) + "</upnp:artist><upnp:album>"
                + Xml.escape(t.album) + "</upnp:album><upnp:class>object.item.audioItem.musicTrack</upnp:class>"
                + "<res protocolInfo=\"http-get:*:audio/mpeg:*\" duration=\"" + Xml.time(t.seconds) + "\">" + Xml.escape(t.url)
                + "</res></item>";
    }
}
